/*
 * Shows one token's detail, keyed by its mint, as a "character" screen: it loads the token through
 * ApiClient, then renders a loading, error, empty or content state, and lets the user toggle a
 * collected flag kept in SavedTokenStore. CharacterDetailScreen owns the remembered MutableStates
 * and passes them to loadCharacter, which writes the result back into them, both from the initial
 * LaunchedEffect and from retry buttons. HeroBlock, LoreCard and MarketSnapshotCard each render
 * part of an already loaded TokenDetail. A single SnackbarHostState and coroutine scope are
 * shared, so collection failures and link failures both surface in the same snackbar host.
 */
package app.solmedor.mobile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Entry composable for the screen; onOpenToken receives the loaded token's mintAddress and onBack
 * is forwarded to the header.
 */
@Composable
fun CharacterDetailScreen(
    mint: String,
    savedStore: SavedTokenStore,
    onOpenToken: (String) -> Unit,
    onBack: () -> Unit,
) {
    // These states are written only by loadCharacter; the when block below reads them together to
    // pick which state to show.
    val detail = remember { mutableStateOf<TokenDetail?>(null) }
    val loading = remember { mutableStateOf(true) }
    val error = remember { mutableStateOf<String?>(null) }
    // Seeded from the store when first composed; after that it changes only when a toggle's store
    // write succeeds.
    val collected = remember { mutableStateOf(savedStore.isCollected(mint)) }
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }

    // Keyed on mint, so a new mint cancels the running load and starts another; loadCharacter
    // rethrows the cancellation so the old load writes nothing further.
    LaunchedEffect(mint) {
        loadCharacter(loading = loading, error = error, mint = mint, detail = detail)
    }

    DetailScaffold(
        header = {
            DetailHeader(
                title = detail.value?.name ?: "Character",
                subtitle = detail.value?.symbol,
                onBack = onBack,
            ) {
                TextButton(onClick = {
                    runCatching {
                        // Flips the persisted value, not collected.value. collected.value is set
                        // only after setCollected returns, so if the write throws, the label keeps
                        // showing the old state and the snackbar explains why.
                        val next = !savedStore.isCollected(mint)
                        savedStore.setCollected(mint, next)
                        collected.value = next
                    }.onFailure {
                        // showSnackbar suspends, so it runs in the screen's scope instead of
                        // inside the click handler.
                        scope.launch {
                            snackbarHostState.showSnackbar("Couldn't update collection", duration = SnackbarDuration.Short)
                        }
                    }
                }) {
                    Text(
                        text = if (collected.value) "Collected ✓" else "Collect",
                        color = if (collected.value) MaterialTheme.colorScheme.secondary else MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.labelLarge,
                    )
                }
            }
        },
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            // Branch order matters. On a first load that throws, loading ends false, error holds
            // the message and detail stays null, so ErrorState wins over EmptyState. A retry sets
            // loading back to true and clears error, so the spinner replaces the error at once.
            when {
                loading.value -> LoadingState(message = "Loading character…", modifier = Modifier.fillMaxSize())
                // The fallback only satisfies the nullable type, because this branch already
                // ensures error is non-null.
                error.value != null -> ErrorState(
                    message = error.value ?: "Failed to load character",
                    onRetry = { scope.launch { loadCharacter(loading = loading, error = error, mint = mint, detail = detail) } },
                    modifier = Modifier.fillMaxSize(),
                )
                // Reached only when a load finished without an error yet left detail null.
                detail.value == null -> EmptyState(
                    message = "Character not found",
                    onRetry = { scope.launch { loadCharacter(loading = loading, error = error, mint = mint, detail = detail) } },
                    modifier = Modifier.fillMaxSize(),
                )
                else -> {
                    // The branches above exclude null; the local keeps one snapshot of detail for
                    // the whole content block.
                    val current = detail.value!!
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .verticalScroll(rememberScrollState())
                            .padding(horizontal = 16.dp),
                    ) {
                        Spacer(modifier = Modifier.height(16.dp))
                        HeroBlock(current)
                        SectionHeader("Lore")
                        LoreCard(
                            detail = current,
                            snackbar = snackbarHostState,
                            scope = scope,
                        )
                        SectionHeader("Market snapshot")
                        MarketSnapshotCard(current)
                        Spacer(modifier = Modifier.height(16.dp))
                        // Uses the loaded token's mintAddress rather than the screen's mint
                        // parameter.
                        Button(
                            onClick = { onOpenToken(current.mintAddress) },
                            modifier = Modifier.fillMaxWidth(),
                        ) {
                            Text("Open token page")
                        }
                        Spacer(modifier = Modifier.height(12.dp))
                        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                            Text("Collected", color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.bodyMedium)
                            Spacer(modifier = Modifier.weight(1f))
                            Switch(
                                checked = collected.value,
                                // Toggles from the stored value rather than the switch's requested state
                                onCheckedChange = {
                                    runCatching {
                                        // Same logic as the header button, so both controls stay
                                        // in step through the store and the shared collected
                                        // state.
                                        val next = !savedStore.isCollected(mint)
                                        savedStore.setCollected(mint, next)
                                        collected.value = next
                                    }.onFailure {
                                        scope.launch {
                                            snackbarHostState.showSnackbar("Couldn't update collection", duration = SnackbarDuration.Short)
                                        }
                                    }
                                },
                            )
                        }
                        Spacer(modifier = Modifier.height(24.dp))
                    }
                }
            }
            // Placed after the content inside the Box, so it draws above it at the bottom edge.
            SnackbarHost(
                hostState = snackbarHostState,
                modifier = Modifier.align(Alignment.BottomCenter),
            )
        }
    }
}

/**
 * Runs on the caller's coroutine and reports everything through the three states. Both the
 * LaunchedEffect and the retry buttons pass the same state objects, so any retry overwrites the
 * same screen state.
 */
internal suspend fun loadCharacter(
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    mint: String,
    detail: MutableState<TokenDetail?>,
) {
    loading.value = true
    error.value = null
    // On success, error stays null. On failure, detail keeps whatever value it held before, which
    // is null on the first load.
    runCatching { detail.value = ApiClient.getTokenDetail(mint) }
        .onFailure {
            // A cancelled load (new mint, screen left) leaves the state to the load that replaced it.
            if (it is CancellationException) throw it
            // Exceptions with no message still produce a non-null error, so the error branch is
            // chosen rather than the empty one.
            error.value = it.message ?: "Failed to load character"
        }
    // Runs after both success and failure, so the spinner never stays up once the call returns or
    // fails. A cancellation is rethrown above and skips it.
    loading.value = false
}

/**
 * Centered avatar, name and symbol, followed by a row of chips describing the token's family.
 */
@Composable
fun HeroBlock(detail: TokenDetail) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        MonkeAvatar(imageUri = detail.imageUri, name = detail.symbol, size = 72, highlighted = true)
        Spacer(modifier = Modifier.height(12.dp))
        Text(
            text = detail.name,
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        Text(
            text = detail.symbol,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
            maxLines = 1,
        )
        Spacer(modifier = Modifier.height(8.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The family id goes through familyTypeLabel for display. The OG or copy chip gets the
            // original flag and the copy rank, and the CTO badge appears only when ctoFlag is
            // true.
            ThemeChip(familyTypeLabel(detail.family.id))
            OgCopyChip(detail.family.original, detail.family.copyRank)
            if (detail.ctoFlag) {
                CtoBadge()
            }
        }
    }
}

/**
 * Shows the description and an optional source link. It takes the screen's snackbar host and scope
 * so a failed link open is reported in the same place as collection errors.
 */
@Composable
fun LoreCard(
    detail: TokenDetail,
    snackbar: SnackbarHostState,
    scope: CoroutineScope,
) {
    val context = LocalContext.current
    MonkeCard {
        // A null, empty or whitespace-only description shows the placeholder text. The ?: "" below
        // only satisfies the type.
        if (!detail.description.isNullOrBlank()) {
            Text(
                text = detail.description ?: "",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
                maxLines = 6,
                overflow = TextOverflow.Ellipsis,
            )
            Spacer(modifier = Modifier.height(8.dp))
        } else {
            Text(
                text = "No lore on this character yet.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
            Spacer(modifier = Modifier.height(8.dp))
        }

        val sourceUrl = detail.sourceUrl
        // Plain substring match anywhere in the string. A source containing twitter.com gets the
        // "X community" label, and any other non-blank source gets "Lore site".
        val isTwitter = sourceUrl?.contains("x.com") == true || sourceUrl?.contains("twitter.com") == true
        if (!sourceUrl.isNullOrBlank()) {
            TextButton(onClick = {
                if (!openBrowser(context, sourceUrl)) {
                    scope.launch {
                        snackbar.showSnackbar("Couldn't open that link", duration = SnackbarDuration.Short)
                    }
                }
            }) {
                // contentDescription is null because the text beside the icon already labels the
                // button.
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.OpenInNew,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                )
                Spacer(modifier = Modifier.width(6.dp))
                Text(if (isTwitter) "X community" else "Lore site")
            }
        }
    }
}

/**
 * Each figure goes through its own formatter. Only Price passes an explicit color; the other rows
 * use MetricRow's own default.
 */
@Composable
fun MarketSnapshotCard(detail: TokenDetail) {
    MonkeCard {
        MetricRow("Price", formatPrice(detail.price), MaterialTheme.colorScheme.onSurface)
        MetricRow("24h change", formatChange(detail.priceChange24h))
        MetricRow("Market cap", formatCurrency(detail.marketCap))
        MetricRow("24h volume", formatCurrency(detail.volume24h))
        MetricRow("Liquidity", formatCurrency(detail.liquidity))
        MetricRow("Age", formatAgeHours(detail.ageHours))
        MetricRow("Venue", venueLabel(detail.venue))
    }
}
