/*
 * Renders one entry of a lazy list: an instance is used as the item content lambda, taking the
 * item scope and an index, looking up that WatchRow and showing it in WatchRowCard. Open and
 * remove callbacks are remembered per key set, and the remove callback is handed the list's shared
 * mutable states and snackbar host.
 */
package app.solmedor.mobile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope

internal class WatchRowItem(
    private val items: List<WatchRow>,
    private val onOpenToken: (String) -> Unit,
    private val savedStore: SavedTokenStore,
    private val scope: CoroutineScope,
    private val mintsState: MutableState<List<String>>,
    private val refreshingState: MutableState<Boolean>,
    private val loadingState: MutableState<Boolean>,
    private val errorState: MutableState<String?>,
    private val rowsState: MutableState<List<WatchRow>>,
    private val snackbarHostState: SnackbarHostState,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope, i: Int) {
        // i must lie within items' bounds, or this lookup throws.
        val item = items[i]
        // Remembering keeps one callback instance across recompositions until onOpenToken or the
        // row changes.
        val openToken = remember(onOpenToken, item) { openTokenAction(onOpenToken = onOpenToken, row = item) }
        val onRemove =
            remember(savedStore, itemScope, item, scope) {
                itemScope.removeSavedTokenAction(
                    store = savedStore,
                    scope = scope,
                    row = item,
                    savedMints = mintsState,
                    isRefreshing = refreshingState,
                    isLoading = loadingState,
                    loadError = errorState,
                    rows = rowsState,
                    snackbar = snackbarHostState,
                )
            }
        WatchRowCard(row = item, onOpen = openToken, onRemove = onRemove)
    }
}
