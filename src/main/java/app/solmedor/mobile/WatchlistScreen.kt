/*
 * Shows the user's saved tokens as a pull-to-refresh list, loading each saved mint's details from
 * ApiClient and rebuilding the rows from the results. WatchlistScreen owns the state holders, and
 * watchlistLoad writes into them through setter lambdas. loadWatchlist adapts MutableState holders
 * onto that same load path. The screen picks a loading, error, failed-refresh, empty or list view
 * from that state in a fixed order. WatchRowCard draws one row, and its star calls the remove
 * callback.
 */
package app.solmedor.mobile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WatchlistScreen(
    savedStore: SavedTokenStore,
    onOpenToken: (String) -> Unit,
    onBack: () -> Unit,
) {
    // Each state is kept both as a holder and as a delegated var. The holders are passed to
    // helpers and row items that write them, while the vars are read and set by the lambdas here.
    val rowsState = remember { mutableStateOf<List<WatchRow>>(emptyList()) }
    var rows by rowsState
    // Starts true so that the first frame shows the loading view before the effect below has run.
    val loadingState = remember { mutableStateOf(true) }
    var loading by loadingState
    val refreshingState = remember { mutableStateOf(false) }
    var refreshing by refreshingState
    val errorState = remember { mutableStateOf<String?>(null) }
    var error by errorState
    // Seeded from the store once, at first composition. After that, values come only from a load.
    val savedMintsState = remember { mutableStateOf(savedStore.savedMints()) }
    var savedMints by savedMintsState
    var retryToken by remember { mutableIntStateOf(0) }
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }

    // Runs the load when the screen enters composition, and again whenever retryToken changes. A
    // restart cancels any load still in progress from this effect.
    LaunchedEffect(retryToken) {
        watchlistLoad(savedStore, { refreshing = it }, { loading = it }, { error = it }, { savedMints = it }, { rows = it })
    }

    DetailScaffold(
        header = {
            DetailHeader(
                title = "Saved Tokens",
                subtitle = "${savedMints.size} saved",
                onBack = onBack,
            )
        },
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            PullToRefreshBox(
                isRefreshing = refreshing,
                onRefresh = {
                    scope.launch {
                        loadWatchlistRefreshing(savedStore, refreshingState, loadingState, errorState, savedMintsState, rowsState)
                    }
                },
                modifier = Modifier.fillMaxSize(),
            ) {
                // Branch order matters. A load in progress hides everything, then an error is
                // shown, and only after that are empty rows split by whether any mints are saved.
                when {
                    loading -> LoadingState("Refreshing watchlist…", modifier = Modifier.fillMaxSize())

                    // The elvis is needed because error is a delegated property, so the null check
                    // above does not smart-cast it.
                    error != null -> ErrorState(
                        message = error ?: "Failed to load watchlist",
                        onRetry = {
                            scope.launch {
                                // Launched in the composition scope rather than the effect, so
                                // this load is cancelled only when the screen leaves composition.
                                watchlistLoad(savedStore, { refreshing = it }, { loading = it }, { error = it }, { savedMints = it }, { rows = it })
                            }
                        },
                        modifier = Modifier.fillMaxSize(),
                    )

                    // Empty rows while mints are saved means every detail fetch failed. For
                    // example, two saved mints whose fetches both threw leave rows empty and the
                    // header reading "2 saved".
                    rows.isEmpty() && savedMints.isNotEmpty() -> EmptyState(
                        message = "Couldn't refresh saved tokens — tap Retry.",
                        onRetry = {
                            scope.launch {
                                watchlistLoad(savedStore, { refreshing = it }, { loading = it }, { error = it }, { savedMints = it }, { rows = it })
                            }
                        },
                        modifier = Modifier.fillMaxSize(),
                    )

                    rows.isEmpty() -> EmptyState(
                        message = "No saved tokens yet — tap the star on any token to watch it.",
                        modifier = Modifier.fillMaxSize(),
                    )

                    else -> LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        // LazyColumn keys must be unique, so rows must not repeat a mint address.
                        // The value WatchRowItem returns is invoked with this item scope and the
                        // index.
                        items(rows.size, key = { rows[it].mintAddress }) { i ->
                            WatchRowItem(
                                rows, onOpenToken, savedStore, scope, savedMintsState, refreshingState,
                                loadingState, errorState, rowsState, snackbarHostState,
                            )(this, i)
                        }
                    }
                }
            }

            // Placed last in the Box so it draws over the list, aligned to the bottom edge.
            SnackbarHost(
                hostState = snackbarHostState,
                modifier = Modifier.align(Alignment.BottomCenter),
            )
        }
    }
}

/** The watchlist load on state holders; refreshDetail selects the pull-indicator mode. */
internal suspend fun loadWatchlist(
    store: SavedTokenStore,
    isRefreshing: MutableState<Boolean>,
    isLoading: MutableState<Boolean>,
    loadError: MutableState<String?>,
    savedMints: MutableState<List<String>>,
    rows: MutableState<List<WatchRow>>,
    refreshDetail: Boolean,
) = watchlistLoad(
    store, { isRefreshing.value = it }, { isLoading.value = it }, { loadError.value = it },
    { savedMints.value = it }, { rows.value = it }, isRefresh = refreshDetail,
)

// Tokens whose details cannot be fetched are left out of the rows.
private suspend fun watchlistLoad(
    store: SavedTokenStore,
    setRefreshing: (Boolean) -> Unit,
    setLoading: (Boolean) -> Unit,
    setError: (String?) -> Unit,
    setSavedMints: (List<String>) -> Unit,
    setRows: (List<WatchRow>) -> Unit,
    isRefresh: Boolean = false,
) {
    // Only the flag for the chosen mode is raised, and both flags are lowered at the end.
    if (isRefresh) setRefreshing(true) else setLoading(true)
    setError(null)
    val mints = store.savedMints()
    // Published before any fetch, so the header count updates while details are still loading.
    setSavedMints(mints)
    // With nothing saved, this clears the rows and both flags and skips all network calls.
    if (mints.isEmpty()) {
        setRows(emptyList())
        setLoading(false)
        setRefreshing(false)
        return
    }

    // Fetches run one after another, and each failure becomes null and is dropped by
    // filterNotNull. For example, three mints where the second fetch throws give two rows, while
    // the header still reads "3 saved".
    val details = mints.map { mint -> runCatching { ApiClient.getTokenDetail(mint) }.getOrNull() }
    setRows(
        details.filterNotNull().map { detail ->
            WatchRow(
                mintAddress = detail.mintAddress,
                symbol = detail.symbol,
                name = detail.name,
                imageUri = detail.imageUri,
                price = detail.price,
                priceChange24h = detail.priceChange24h,
                marketCap = detail.marketCap,
            )
        },
    )
    // Both flags are cleared whichever mode started the load, so a pull refresh also ends any
    // initial loading view.
    setLoading(false)
    setRefreshing(false)
}

/**
 * Every row in this list is already saved, so the star is fixed on and its toggle calls onRemove.
 * A tap anywhere else on the card calls onOpen.
 */
@Composable
internal fun WatchRowCard(
    row: WatchRow,
    onOpen: () -> Unit,
    onRemove: () -> Unit,
) {
    MonkeCard(onClick = onOpen) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            MonkeAvatar(
                imageUri = row.imageUri,
                name = row.symbol,
                size = 40,
            )
            Spacer(modifier = Modifier.width(12.dp))
            // weight(1f) gives the symbol and name column the leftover width. Long text then
            // ellipsizes, and the price column and star keep their own width.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = row.symbol,
                    style = MaterialTheme.typography.bodyLarge,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Text(
                    text = row.name,
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            Spacer(modifier = Modifier.width(8.dp))
            Column(horizontalAlignment = Alignment.End) {
                Text(
                    text = formatPrice(row.price),
                    style = MaterialTheme.typography.bodyMedium.withTabularNums(),
                    color = MaterialTheme.colorScheme.onSurface,
                    maxLines = 1,
                )
                ChangeText(
                    value = row.priceChange24h,
                    style = MaterialTheme.typography.labelMedium,
                )
            }
            Spacer(modifier = Modifier.width(4.dp))
            StarButton(
                isSaved = true,
                onToggle = onRemove,
                contentDescription = "Remove from watchlist",
            )
        }
    }
}
