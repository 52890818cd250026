package app.solmedor.mobile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/** One family: its metrics, then its tokens from the OG down, each opening its token page. */
@Composable
fun ClanDetailScreen(familyId: String, onOpenToken: (String) -> Unit, onBack: () -> Unit) {
    val family = remember { mutableStateOf<TokenFamily?>(null) }
    val loading = remember { mutableStateOf(true) }
    val error = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()

    LaunchedEffect(familyId) { loadClan(loading, error, familyId, family) }

    DetailScaffold(
        header = {
            DetailHeader(
                title = family.value?.name ?: "Clan",
                subtitle = family.value?.let { "${it.size} tokens" },
                onBack = onBack,
            )
        },
    ) {
        when {
            loading.value -> LoadingState("Loading family…", Modifier.fillMaxSize())
            error.value != null -> ErrorState(
                message = error.value ?: "Failed to load family",
                onRetry = { scope.launch { loadClan(loading, error, familyId, family) } },
                modifier = Modifier.fillMaxSize(),
            )
            family.value == null -> EmptyState(
                message = "Family not found",
                onRetry = { scope.launch { loadClan(loading, error, familyId, family) } },
                modifier = Modifier.fillMaxSize(),
            )
            else -> {
                val current = family.value!!
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    item {
                        MonkeCard {
                            MetricRow(label = "Aggregate market cap", value = formatCurrency(current.aggregateMarketCap))
                            MetricRow(label = "24h volume", value = formatCurrency(current.aggregateVolume24h))
                            MetricRow(label = "Launch age range", value = formatAgeRange(current.ageRangeHoursMin, current.ageRangeHoursMax))
                        }
                    }
                    items(current.tokens.sortedBy { it.copyRank }, key = { it.mintAddress }) { token ->
                        ClanTokenRow(token, onClick = { onOpenToken(token.mintAddress) })
                    }
                }
            }
        }
    }
}

private suspend fun loadClan(
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    familyId: String,
    family: MutableState<TokenFamily?>,
) {
    loading.value = true
    error.value = null
    runCatching { family.value = ApiClient.getFamilies().families.firstOrNull { it.id == familyId } }
        .onFailure {
            if (it is CancellationException) throw it
            error.value = it.message ?: "Failed to load family"
        }
    loading.value = false
}

@Composable
private fun ClanTokenRow(token: FamilyToken, onClick: () -> Unit) {
    MonkeCard(onClick = onClick) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            MonkeAvatar(imageUri = token.imageUri, name = token.symbol, size = 40)
            Spacer(Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(token.symbol, style = MaterialTheme.typography.bodyLarge, fontWeight = FontWeight.SemiBold,
                    color = MaterialTheme.colorScheme.onSurface, maxLines = 1)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    OgCopyChip(token.copyRank == 0, token.copyRank)
                    Text(formatAgeHours(token.ageHours), style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            }
            Column(horizontalAlignment = Alignment.End) {
                Text(formatPrice(token.price), style = MaterialTheme.typography.bodyMedium.withTabularNums(),
                    color = MaterialTheme.colorScheme.onSurface, maxLines = 1)
                ChangeText(token.priceChange24h, MaterialTheme.typography.labelMedium)
            }
        }
    }
}
