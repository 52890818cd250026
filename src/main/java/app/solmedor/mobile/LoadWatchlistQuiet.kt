/*
 * Forwards the store and every watchlist state holder unchanged to loadWatchlist, so callers pass
 * no flag.
 */
package app.solmedor.mobile

import androidx.compose.runtime.MutableState

/** Reloads the watchlist with `refreshDetail = false`. */
internal suspend fun loadWatchlistQuiet(
  store: SavedTokenStore,
  isRefreshing: MutableState<Boolean>,
  isLoading: MutableState<Boolean>,
  loadError: MutableState<String?>,
  savedMints: MutableState<List<String>>,
  rows: MutableState<List<WatchRow>>,
) {
  // Arguments keep their order; only refreshDetail is fixed here.
  loadWatchlist(store, isRefreshing, isLoading, loadError, savedMints, rows, refreshDetail = false)
}
