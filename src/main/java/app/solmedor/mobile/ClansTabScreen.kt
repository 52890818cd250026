/*
 * Shows token families fetched from ApiClient as a list of cards, with loading, error and empty
 * states in their place. ClansTabScreen keeps three pieces of remembered state that load()
 * rewrites. A LaunchedEffect runs load once on first composition, and retry buttons run it again
 * in the remembered coroutine scope. Each family is drawn by FamilyCard, which sends card taps to
 * onOpenClan with the family id and OG row taps to onOpenToken with the token's mint address.
 */
package app.solmedor.mobile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FamilyRestroom
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

/**
 * The two callbacks only receive ids: a family id for the card and a mint address for the OG
 * token, so navigation stays with the caller.
 */
@Composable
fun ClansTabScreen(onOpenClan: (String) -> Unit, onOpenToken: (String) -> Unit) {
    // The list, the loading flag and the error text survive recomposition through remember, and
    // every write to them triggers a redraw.
    val families = remember { mutableStateOf<List<TokenFamily>>(emptyList()) }
    val loading = remember { mutableStateOf(true) }
    val error = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()

    // Clears the previous error before fetching, so a retry shows the spinner rather than the old
    // message. A failure leaves the last loaded families untouched.
    suspend fun load() {
        loading.value = true
        error.value = null
        // Any exception from the fetch becomes error text, and the fallback message covers
        // exceptions that carry no message.
        runCatching { ApiClient.getFamilies() }
            .onSuccess { families.value = it.families }
            .onFailure { error.value = it.message ?: "Failed to load families" }
        // Runs after both outcomes, so the screen always leaves the spinner once the fetch returns
        // or throws.
        loading.value = false
    }

    // Keyed on Unit, so it fetches once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        load()
    }

    RootScaffold({ Text("Clans") }) {
        // Branch order decides what shows: loading hides everything else, and an error hides any
        // stale families, so the list appears only after a successful, non-empty load.
        when {
            loading.value -> {
                LoadingState("Loading families…", Modifier.fillMaxSize())
            }
            // The elvis default only satisfies the nullable type, since this branch runs only when
            // error is non-null.
            error.value != null -> ErrorState(
                message = error.value ?: "Failed to load families",
                modifier = Modifier.fillMaxSize(),
                onRetry = { scope.launch { load() } }
            )
            families.value.isEmpty() -> EmptyState(
                onRetry = { scope.launch { load() } },
                modifier = Modifier.fillMaxSize(),
                message = "No families found"
            )
            else -> {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Family ids serve as stable item keys, so each id must be unique within the
                    // list for LazyColumn to accept it.
                    items(families.value, key = { it.id }) { family ->
                        FamilyCard(
                            family = family,
                            onClick = { onOpenClan(family.id) },
                            onOpenOg = { og -> onOpenToken(og.mintAddress) }
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun FamilyCard(family: TokenFamily, onClick: () -> Unit, onOpenOg: (FamilyOgToken) -> Unit) {
    MonkeCard(onClick = onClick) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The tint comes from familyColor(family.id), so a given id always gets the same icon
            // colour.
            Icon(
                imageVector = Icons.Filled.FamilyRestroom,
                contentDescription = null,
                tint = familyColor(family.id),
                modifier = Modifier.width(24.dp)
            )
            Spacer(Modifier.width(8.dp))
            // Weight gives the name the leftover width, so the token count stays visible and a
            // long name ends in an ellipsis.
            Text(
                modifier = Modifier.weight(1f),
                text = family.name,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold,
                color = MaterialTheme.colorScheme.onSurface,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Spacer(Modifier.width(8.dp))
            Text(
                "${family.size} tokens",
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }

        // The OG row appears only when the family has an ogToken, and its own clickable handles
        // taps in that row separately from the card's onClick.
        family.ogToken?.let { og ->
            Spacer(Modifier.height(10.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onOpenOg(og) }
                    .padding(vertical = 2.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                MonkeAvatar(imageUri = og.imageUri, name = og.symbol, size = 28)
                Spacer(Modifier.width(8.dp))
                Text(
                    text = "OG ${og.symbol}",
                    style = MaterialTheme.typography.bodyLarge,
                    modifier = Modifier.weight(1f),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    color = MaterialTheme.colorScheme.onSurface
                )
                // Tabular numerals keep price digits at a fixed width.
                Text(
                    formatPrice(og.price),
                    style = MaterialTheme.typography.bodyLarge.withTabularNums(),
                    color = MaterialTheme.colorScheme.primary,
                    maxLines = 1
                )
            }
        }

        // The three metrics always show, with or without an OG token.
        Spacer(Modifier.height(10.dp))
        MetricRow(label = "Aggregate market cap", value = formatCurrency(family.aggregateMarketCap))
        MetricRow(label = "24h volume", value = formatCurrency(family.aggregateVolume24h))
        MetricRow(label = "Launch age range", value = formatAgeRange(family.ageRangeHoursMin, family.ageRangeHoursMax))
    }
}
