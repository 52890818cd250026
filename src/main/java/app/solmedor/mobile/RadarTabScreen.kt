package app.solmedor.mobile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

/** The feed with its Meta Index; pull to refresh, star to watch, tap to open a token. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun RadarTabScreen(savedStore: SavedTokenStore, onOpenToken: (String) -> Unit, onOpenSearch: () -> Unit) {
    val items = remember { mutableStateOf<List<MetaTokenFeedItem>>(emptyList()) }
    val metaIndex = remember { mutableStateOf<MetaIndex?>(null) }
    val loading = remember { mutableStateOf(true) }
    val refreshing = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    // Reread from the store after each toggle, so the stars follow the stored state.
    val savedSet = remember { mutableStateOf(savedStore.savedMints().toSet()) }
    val scope = rememberCoroutineScope()

    LaunchedEffect(Unit) { refreshWithIndicator(refreshing, loading, error, items, metaIndex) }

    RootScaffold(
        header = {
            RootHeader(title = AnnotatedString("Radar")) {
                IconButton(onClick = onOpenSearch, content = searchIcon)
                // Notifications are not there yet; the icon says so.
                IconButton(onClick = {}, content = notificationsIcon)
            }
        },
    ) {
        PullToRefreshBox(
            isRefreshing = refreshing.value,
            onRefresh = { scope.launch { refreshSilently(refreshing, loading, error, items, metaIndex) } },
            modifier = Modifier.fillMaxSize(),
        ) {
            when {
                loading.value -> LoadingState("Scanning the animal meta…", Modifier.fillMaxSize())
                error.value != null -> ErrorState(
                    message = error.value ?: "Failed to load the feed",
                    onRetry = { scope.launch { retryRefresh(refreshing, loading, error, items, metaIndex) } },
                    modifier = Modifier.fillMaxSize(),
                )
                items.value.isEmpty() -> EmptyState(
                    message = "No tokens on the radar yet",
                    onRetry = { scope.launch { retryRefresh(refreshing, loading, error, items, metaIndex) } },
                    modifier = Modifier.fillMaxSize(),
                )
                else -> LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    metaIndex.value?.let { index -> item { MetaIndexCard(index) } }
                    val content = TokenItemContent(
                        items = items.value,
                        savedSet = savedSet.value,
                        onToggleSave = { mint ->
                            savedStore.toggleSaved(mint)
                            savedSet.value = savedStore.savedMints().toSet()
                        },
                        onOpenToken = onOpenToken,
                    )
                    items(items.value.size, key = { items.value[it].mintAddress }) { i -> content(this, i) }
                }
            }
        }
    }
}

/**
 * Loads the feed into [items] and [metaIndex]. With [showLoadingIndicator] the full-screen loading
 * state shows while it runs, otherwise the pull-to-refresh indicator; both are cleared at the end.
 */
internal suspend fun loadRadarTab(
    refreshing: MutableState<Boolean>,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    items: MutableState<List<MetaTokenFeedItem>>,
    metaIndex: MutableState<MetaIndex?>,
    showLoadingIndicator: Boolean,
) {
    if (showLoadingIndicator) loading.value = true else refreshing.value = true
    error.value = null
    runCatching { ApiClient.getFeed() }
        .onSuccess {
            items.value = it.data
            metaIndex.value = it.metaIndex
        }
        .onFailure { error.value = it.message ?: "Failed to load the feed" }
    loading.value = false
    refreshing.value = false
}

@Composable
private fun MetaIndexCard(index: MetaIndex) {
    MonkeCard {
        Text("Meta Index", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold,
            color = MaterialTheme.colorScheme.onSurface)
        Spacer(Modifier.height(6.dp))
        MetricRow("Total market cap", formatCurrency(index.totalMarketCap), MaterialTheme.colorScheme.primary)
        MetricRow("24h volume", formatCurrency(index.totalVolume24h))
        MetricRow("Tokens", "${index.tokenCount}")
        MetricRow("Top family", index.topFamilyName ?: "—")
    }
}

/** One feed token: who it is, its family and OG/copy standing, its market, and its watch star. */
@Composable
fun TokenCard(token: MetaTokenFeedItem, saved: Boolean, onToggleSave: () -> Unit, onOpenToken: () -> Unit) {
    MonkeCard(onClick = onOpenToken) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            MonkeAvatar(imageUri = token.imageUri, name = token.symbol, size = 44)
            Spacer(Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(token.name, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold,
                    color = MaterialTheme.colorScheme.onSurface, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text("${token.symbol} · ${token.familyName}", style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
            StarButton(
                isSaved = saved,
                onToggle = onToggleSave,
                contentDescription = if (saved) "Unwatch ${token.symbol}" else "Watch ${token.symbol}",
            )
        }
        Spacer(Modifier.height(8.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            OgCopyChip(token.original, token.copyRank)
            if (token.ctoFlag) CtoBadge()
            Spacer(Modifier.weight(1f))
            Text(formatPrice(token.price), style = MaterialTheme.typography.bodyMedium.withTabularNums(),
                color = MaterialTheme.colorScheme.onSurface, maxLines = 1)
            ChangeText(token.priceChange24h, MaterialTheme.typography.labelMedium)
        }
        MetricRow("Market cap", formatCurrency(token.marketCap))
    }
}
