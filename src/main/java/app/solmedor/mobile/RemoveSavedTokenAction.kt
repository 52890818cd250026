/*
 * Builds a click handler for a watchlist row. It removes the token synchronously and resyncs
 * savedMints from the store whatever the outcome, then launches either a quiet reload or the
 * failure snackbar on the given scope.
 */
package app.solmedor.mobile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Removes the row's token from the saved store, then reloads or reports the failure. */
internal fun LazyItemScope.removeSavedTokenAction(
  store: SavedTokenStore,
  scope: CoroutineScope,
  row: WatchRow,
  savedMints: MutableState<List<String>>,
  isRefreshing: MutableState<Boolean>,
  isLoading: MutableState<Boolean>,
  loadError: MutableState<String?>,
  rows: MutableState<List<WatchRow>>,
  snackbar: SnackbarHostState,
): () -> Unit = {
  val result = runCatching { store.removeSaved(row.mintAddress) }
  savedMints.value = store.savedMints()
  if (result.isSuccess) {
    // The reload runs in a launched coroutine because the returned lambda itself is not
    // suspending.
    scope.launch {
      loadWatchlistQuiet(
        store = store,
        isRefreshing = isRefreshing,
        isLoading = isLoading,
        loadError = loadError,
        savedMints = savedMints,
        rows = rows,
      )
    }
  } else {
    scope.launch {
      // showSnackbar suspends, so it also needs a launched coroutine.
      showSaveFailure(snackbar)
    }
  }
}
