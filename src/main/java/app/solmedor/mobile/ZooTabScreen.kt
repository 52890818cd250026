/*
 * Shows the feed's characters in a two-column grid and lets the user narrow it to one character
 * type from a bottom sheet. ZooTabScreen keeps its loading flag, error message and character list
 * in remembered MutableStates and hands those same three objects to the start and retry loaders.
 * loadZooTab fills that trio: it sets loading and clears the error, fetches the feed, then stores
 * either de-duplicated cards or a message. The screen recomposes from those states, and
 * CharacterCardGrid draws one card from values and callbacks its caller supplies.
 */
package app.solmedor.mobile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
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
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import kotlinx.coroutines.launch

/**
 * Each label is compared exactly with CharacterCard.type, which loadZooTab sets from
 * familyTypeLabel. "All" is a sentinel that skips filtering, and a label is lowercased only for
 * the empty-result message.
 */
private val ZOO_FILTERS = listOf("All", "Ape", "Monkey", "Frog", "Cat", "Moss", "Other")

/** Character grid from the feed with a character-type filter sheet. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ZooTabScreen(savedStore: SavedTokenStore, onOpenCharacter: (String) -> Unit, onOpenToken: (String) -> Unit) {
    val characters = remember { mutableStateOf<List<CharacterCard>>(emptyList()) }
    val loading = remember { mutableStateOf(true) }
    val error = remember { mutableStateOf<String?>(null) }
    val showFilters = remember { mutableStateOf(false) }
    val selectedFilter = remember { mutableStateOf("All") }
    // The store is read once, when the screen is first composed, because remember has no key.
    // After that this set changes only through code holding this state, such as ZooTabItemContent.
    val collected = remember { mutableStateOf(savedStore.collectedMints().toSet()) }
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }

    // With Unit as the key, the initial load runs once when the screen enters composition and is
    // not repeated on recomposition.
    LaunchedEffect(Unit, block = ZooTabLoadOnStart(loading, error, characters))

    // This is recomputed on every recomposition rather than remembered. For example, selecting
    // "Frog" keeps only the cards whose type is exactly "Frog".
    val filtered = if (selectedFilter.value == "All") characters.value
        else characters.value.filter { it.type == selectedFilter.value }

    RootScaffold(
        header = {
            RootHeader(title = AnnotatedString("Zoo")) {
                IconButton(onClick = { showFilters.value = true }, content = filterIcon)
            }
        },
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            // Order matters. Loading is checked first, so a retry hides the old error. A failed
            // load shows the error even if earlier cards remain. An empty feed offers a retry,
            // while a filter that matches nothing offers none, since reloading would not change
            // the result.
            when {
                loading.value -> LoadingState("Loading the zoo…", Modifier.fillMaxSize())
                // The retry runs in the composition's coroutine scope, so it is cancelled if the
                // screen leaves composition.
                error.value != null -> ErrorState(error.value ?: "Failed to load the zoo", { scope.launch(block = ZooTabLoadOnRetry(loading, error, characters)) }, Modifier.fillMaxSize())
                characters.value.isEmpty() -> EmptyState("No characters yet — explore the Radar", { scope.launch(block = ZooTabLoadOnRetry(loading, error, characters)) }, Modifier.fillMaxSize())
                filtered.isEmpty() -> EmptyState("No ${selectedFilter.value.lowercase()} characters found", modifier = Modifier.fillMaxSize())
                else -> LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(horizontal = 12.dp, vertical = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // The key must stay unique per item; loadZooTab() guarantees that with distinctBy.
                    // Keying by mint also keeps each card's state attached to its mint when the
                    // filter changes.
                    items(
                        filtered.size,
                        key = ZooTabItemKeyAt({ it.mintAddress }, filtered),
                        contentType = ZooTabItemContentTypeAt(ZooTabItemsNullContentType, filtered),
                    ) { index ->
                        ZooTabItemContent(filtered, savedStore, scope, onOpenCharacter, collected, snackbarHostState)(this, index)
                    }
                }
            }
            // The host is declared after the content inside the Box, so snackbars draw above the
            // grid, anchored at the bottom.
            SnackbarHost(snackbarHostState, modifier = Modifier.align(Alignment.BottomCenter))
        }
    }

    if (showFilters.value) {
        // Dismissing the sheet by swipe or by tapping outside resets the flag the same way the
        // Close button does.
        ModalBottomSheet(onDismissRequest = { showFilters.value = false }) {
            Column(Modifier.fillMaxWidth().padding(horizontal = 16.dp).padding(bottom = 32.dp)) {
                Text("Filter by character type", style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.onSurface)
                Spacer(Modifier.height(12.dp))
                ZOO_FILTERS.forEach { label ->
                    FilterChip(
                        selected = selectedFilter.value == label,
                        onClick = { selectedFilter.value = label; showFilters.value = false },
                        label = { Text(label) },
                        modifier = Modifier.padding(vertical = 4.dp),
                    )
                }
                Spacer(Modifier.height(8.dp))
                TextButton(onClick = { showFilters.value = false }, content = filterSheetCloseContent)
            }
        }
    }
}

internal suspend fun loadZooTab(
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    characters: MutableState<List<CharacterCard>>,
) {
    // These are reset before the request so the screen shows the loading state and no stale error
    // while the call is in flight.
    loading.value = true
    error.value = null
    runCatching { ApiClient.getFeed(50) }
        .onSuccess { resp ->
            characters.value = resp.data.distinctBy { it.mintAddress }.map {
                CharacterCard(
                    mintAddress = it.mintAddress, name = it.name, symbol = it.symbol,
                    imageUri = it.imageUri, type = familyTypeLabel(it.familyId),
                    price = it.price, priceChange24h = it.priceChange24h, familyId = it.familyId,
                )
            }
        }
        .onFailure { error.value = it.message ?: "Failed to load the zoo" }
    // loading is cleared after either outcome, which lets the screen move to the error, empty or
    // grid branch.
    loading.value = false
}

@Composable
internal fun CharacterCardGrid(card: CharacterCard, isCollected: Boolean, onToggleCollected: () -> Unit, onOpenCharacter: () -> Unit) {
    MonkeCard(onClick = onOpenCharacter) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // The avatar highlight mirrors the collected flag, so both change together.
            MonkeAvatar(imageUri = card.imageUri, name = card.name, size = 56, highlighted = isCollected)
            Spacer(Modifier.height(8.dp))
            Text(card.name, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold,
                color = MaterialTheme.colorScheme.onSurface, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Spacer(Modifier.height(2.dp))
            Text(card.symbol, style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1)
            Spacer(Modifier.height(6.dp))
            ThemeChip(card.type)
            Spacer(Modifier.height(8.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    formatPrice(card.price),
                    style = MaterialTheme.typography.bodyMedium.withTabularNums(),
                    color = MaterialTheme.colorScheme.onSurface, maxLines = 1,
                    modifier = Modifier.weight(1f),
                )
                ChangeText(card.priceChange24h, MaterialTheme.typography.labelMedium)
            }
            Spacer(Modifier.height(8.dp))
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Text("Collected", style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant)
                // This flexible spacer pushes the switch to the end of the row.
                Spacer(Modifier.weight(1f))
                Switch(checked = isCollected, onCheckedChange = { onToggleCollected() },
                    modifier = Modifier.height(32.dp))
            }
        }
    }
}
