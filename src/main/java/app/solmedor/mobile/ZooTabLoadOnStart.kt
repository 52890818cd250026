/*
 * Runs the catalog load as a suspend function value, forwarding its loading, error and characters
 * states to loadZooTab when invoked.
 */
package app.solmedor.mobile

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/** Runs the Zoo tab catalog load. */
internal class ZooTabLoadOnStart(
    private val loading: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val characters: MutableState<List<CharacterCard>>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        loadZooTab(loading, error, characters)
    }
}
