/*
 * Repeats the catalog load by passing its loading, error and characters states to loadZooTab, the
 * same call ZooTabLoadOnStart makes.
 */
package app.solmedor.mobile

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/** Runs the same Zoo tab catalog load again. */
internal class ZooTabLoadOnRetry(
    private val loading: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val characters: MutableState<List<CharacterCard>>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        loadZooTab(loading, error, characters)
    }
}
