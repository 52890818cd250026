/*
 * Draws one card of a lazy grid by index and ties its collect toggle to the saved store. The
 * shared collectedSet holds mint addresses. Each toggle flips the stored flag, then reloads the
 * whole set from the store, even when the write failed, so the grid follows storage. Only a failed
 * toggle shows a snackbar, through the given coroutine scope.
 */
package app.solmedor.mobile

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Renders one Zoo grid cell and handles toggling its collected state. */
internal class ZooTabItemContent(
    private val items: List<CharacterCard>,
    private val savedStore: SavedTokenStore,
    private val coroutineScope: CoroutineScope,
    private val onOpenCharacter: (String) -> Unit,
    private val collectedSet: MutableState<Set<String>>,
    private val snackbar: SnackbarHostState,
) : @Composable (LazyGridItemScope, Int) -> Unit {

    @Composable
    override fun invoke(
        scope: LazyGridItemScope,
        index: Int,
    ) {
        val card = items[index]
        val collected =
            collectedSet.value.contains(card.mintAddress)
        CharacterCardGrid(
            card = card,
            isCollected = collected,
            onToggleCollected = {
                val newState =
                    runCatching {
                        // The toggle reads the current flag from the store rather than the
                        // on-screen collected value, so it inverts whatever is actually saved.
                        val collectedNew = !savedStore.isCollected(card.mintAddress)
                        savedStore.setCollected(card.mintAddress, collectedNew)
                        collectedNew
                    }

                val ok = newState.getOrNull()
                collectedSet.value = savedStore.collectedMints().toSet()
                if (ok == null) {
                    // showSnackbar suspends, so it runs in a launched coroutine instead of inside
                    // the click handler.
                    coroutineScope.launch {
                        snackbar.showSnackbar("Couldn't save")
                    }
                }
            },
            onOpenCharacter = { onOpenCharacter(card.mintAddress) },
        )
    }
}
