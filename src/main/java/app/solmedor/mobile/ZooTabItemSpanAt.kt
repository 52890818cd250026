package app.solmedor.mobile

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/** Maps a grid index to the span of the card at that index. */
internal class ZooTabItemSpanAt(
    private val span: (LazyGridItemSpanScope, CharacterCard) -> GridItemSpan,
    private val items: List<CharacterCard>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {

    /**
     * Looks up the card first, so the span lambda gets the card rather than its index; the index
     * must be in range.
     */
    override fun invoke(
        scope: LazyGridItemSpanScope,
        index: Int,
    ): GridItemSpan = span(scope, items[index])
}
