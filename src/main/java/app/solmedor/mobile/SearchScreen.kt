package app.solmedor.mobile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CancellationException

/** Token search by name, symbol or theme word; a result opens its token page. */
@Composable
fun SearchScreen(onOpenToken: (String) -> Unit, onBack: () -> Unit) {
    var query by remember { mutableStateOf("") }
    var animalOnly by remember { mutableStateOf(false) }
    var result by remember { mutableStateOf<SearchResponse?>(null) }
    var loading by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    var retryCount by remember { mutableIntStateOf(0) }

    // A new query, switch or retry cancels the running search and starts the next one. A blank
    // query sends nothing.
    LaunchedEffect(query, animalOnly, retryCount) {
        result = null
        error = null
        if (query.isBlank()) return@LaunchedEffect
        loading = true
        runCatching { ApiClient.search(query.trim(), animalOnly) }
            .onSuccess { result = it }
            .onFailure {
                if (it is CancellationException) throw it
                error = it.message ?: "Search failed"
            }
        loading = false
    }

    DetailScaffold(header = { DetailHeader(title = "Search", onBack = onBack) }) {
        Column(modifier = Modifier.fillMaxSize()) {
            OutlinedTextField(
                value = query,
                onValueChange = { query = it },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                placeholder = { Text("Name, symbol or theme") },
                singleLine = true,
            )
            Row(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("Animal only", modifier = Modifier.weight(1f), color = MaterialTheme.colorScheme.onSurface)
                Switch(checked = animalOnly, onCheckedChange = { animalOnly = it })
            }
            val found = result
            when {
                query.isBlank() -> EmptyState("Type a name, symbol or theme word to search.", modifier = Modifier.fillMaxSize())
                loading -> LoadingState("Searching…", Modifier.fillMaxSize())
                error != null -> ErrorState(error ?: "Search failed", { retryCount++ }, Modifier.fillMaxSize())
                found == null -> Unit
                else -> LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    item {
                        Text(if (found.total == 1) "1 result" else "${found.total} results", style = MaterialTheme.typography.labelLarge,
                            color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                    items(found.tokens, key = { it.mintAddress }) { token ->
                        SearchResultRow(token, onClick = { onOpenToken(token.mintAddress) })
                    }
                }
            }
        }
    }
}

@Composable
private fun SearchResultRow(token: SearchTokenResult, onClick: () -> Unit) {
    MonkeCard(onClick = onClick) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            MonkeAvatar(imageUri = token.imageUri, name = token.symbol, size = 40)
            Spacer(Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(token.name, style = MaterialTheme.typography.bodyLarge, fontWeight = FontWeight.SemiBold,
                    color = MaterialTheme.colorScheme.onSurface, maxLines = 1, overflow = TextOverflow.Ellipsis)
                Text(listOfNotNull(token.symbol, token.familyName).joinToString(" · "), style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
            Column(horizontalAlignment = Alignment.End) {
                Text(formatPrice(token.price), style = MaterialTheme.typography.bodyMedium.withTabularNums(),
                    color = MaterialTheme.colorScheme.onSurface, maxLines = 1)
                ChangeText(token.priceChange24h, MaterialTheme.typography.labelMedium)
            }
        }
    }
}
