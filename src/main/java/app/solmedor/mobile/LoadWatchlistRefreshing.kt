/*
 * Same forwarding as loadWatchlistQuiet, differing only in the refreshDetail value it fixes, so
 * the two are interchangeable at call sites.
 */
package app.solmedor.mobile

import androidx.compose.runtime.MutableState

/** Reloads the watchlist with `refreshDetail = true`. */
internal suspend fun loadWatchlistRefreshing(
  store: SavedTokenStore,
  isRefreshing: MutableState<Boolean>,
  isLoading: MutableState<Boolean>,
  loadError: MutableState<String?>,
  savedMints: MutableState<List<String>>,
  rows: MutableState<List<WatchRow>>,
) {
  // Suspends until loadWatchlist returns.
  loadWatchlist(store, isRefreshing, isLoading, loadError, savedMints, rows, refreshDetail = true)
}
