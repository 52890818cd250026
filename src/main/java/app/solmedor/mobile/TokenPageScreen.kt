/*
 * Shows one token's page and runs its trade flow. The page loads the token detail once per mint
 * into three states (loading, error, detail) and draws exactly one of loading, error, empty or
 * content from them. Buy and Sell only set tradeSide. The sheet opens when both a side and a
 * loaded detail exist, and it reports back through onResult, which stores the outcome for the
 * result card and closes the sheet. The sheet fetches price, decimals and the wallet's holding and
 * gets quotes. On confirm it asks the backend for a transaction that the WalletController signs
 * and sends.
 */
package app.solmedor.mobile

import android.util.Base64
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** A token's page: its market, lore, family siblings, watch star, and the Buy/Sell path. */
@Composable
fun TokenPageScreen(
    mint: String,
    savedStore: SavedTokenStore,
    wallet: WalletState,
    walletController: WalletController,
    onOpenToken: (String) -> Unit,
    onBack: () -> Unit,
) {
    // These three states are filled by the load helpers and read by the when below. loading starts
    // true, so the first frame shows the loading state rather than "Token not found".
    val detail = remember { mutableStateOf<TokenDetail?>(null) }
    val loading = remember { mutableStateOf(true) }
    val error = remember { mutableStateOf<String?>(null) }
    // Read from the store when the page is first composed. toggleSaved returns the new value,
    // which keeps the star in step with the store.
    var saved by remember { mutableStateOf(savedStore.isSaved(mint)) }
    // Non-null while the trade sheet is open; the sheet's result or its dismissal clears it.
    var tradeSide by remember { mutableStateOf<TradeSide?>(null) }
    // The last outcome from the sheet, shown as a card until the user dismisses it.
    var tradeResult by remember { mutableStateOf<TradeResult?>(null) }
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    val context = LocalContext.current

    // Keyed on mint, so the load runs again if this composable is reused for another token.
    // Retries go through loadTokenDetailRetry instead.
    LaunchedEffect(mint) { loadTokenDetailFirst(loading, error, mint, detail) }

    DetailScaffold(
        header = {
            DetailHeader(title = detail.value?.name ?: "Token", subtitle = detail.value?.symbol, onBack = onBack) {
                StarButton(
                    isSaved = saved,
                    onToggle = { saved = savedStore.toggleSaved(mint) },
                    contentDescription = if (saved) "Unwatch token" else "Watch token",
                )
            }
        },
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            // Branch order matters: loading wins over an old error, and an error wins over a null
            // detail. "Token not found" therefore shows only after a load finished with neither.
            when {
                loading.value -> LoadingState("Loading token…", Modifier.fillMaxSize())
                error.value != null -> ErrorState(
                    message = error.value ?: "Failed to load token",
                    onRetry = { scope.launch { loadTokenDetailRetry(loading, error, mint, detail) } },
                    modifier = Modifier.fillMaxSize(),
                )
                detail.value == null -> EmptyState(
                    message = "Token not found",
                    onRetry = { scope.launch { loadTokenDetailRetry(loading, error, mint, detail) } },
                    modifier = Modifier.fillMaxSize(),
                )
                else -> {
                    // The previous branch has already handled null, so the assertion holds here.
                    val current = detail.value!!
                    Column(
                        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp),
                    ) {
                        Spacer(Modifier.height(16.dp))
                        HeroBlock(current)
                        Spacer(Modifier.height(12.dp))
                        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                            Text(formatPrice(current.price), style = MaterialTheme.typography.headlineSmall.withTabularNums(),
                                color = MaterialTheme.colorScheme.onSurface)
                            Spacer(Modifier.width(8.dp))
                            ChangeText(current.priceChange24h, MaterialTheme.typography.titleMedium)
                        }
                        Spacer(Modifier.height(16.dp))
                        Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                            // The buttons only pick the side; the sheet at the end of this
                            // function is composed from that state.
                            Button(onClick = { tradeSide = TradeSide.Buy }, modifier = Modifier.weight(1f)) { Text(TradeSide.Buy.label) }
                            OutlinedButton(onClick = { tradeSide = TradeSide.Sell }, modifier = Modifier.weight(1f)) { Text(TradeSide.Sell.label) }
                        }
                        // The card appears under the buttons after every sheet outcome, including
                        // a cancel.
                        tradeResult?.let { result ->
                            Spacer(Modifier.height(12.dp))
                            TradeResultCard(
                                result = result,
                                onViewExplorer = { signature ->
                                    openLink("https://explorer.solana.com/tx/$signature", context, snackbarHostState, scope)
                                },
                                onDismiss = { tradeResult = null },
                            )
                        }
                        SectionHeader("Market")
                        MarketSnapshotCard(current)
                        SectionHeader("Lore")
                        LoreCard(detail = current, snackbar = snackbarHostState, scope = scope)
                        // The family block is left out when there are no siblings. A family named
                        // Monkeys with size 2 is headed "Monkeys · 2 tokens".
                        if (current.family.siblings.isNotEmpty()) {
                            SectionHeader("${current.family.name} · ${current.family.size} tokens")
                            current.family.siblings.forEach { sibling ->
                                SiblingRow(sibling, onOpen = { onOpenToken(sibling.mintAddress) })
                                Spacer(Modifier.height(8.dp))
                            }
                        }
                        Spacer(Modifier.height(24.dp))
                    }
                }
            }
            // Placed last in the Box, so snackbars draw over the page, aligned to its bottom.
            SnackbarHost(hostState = snackbarHostState, modifier = Modifier.align(Alignment.BottomCenter))
        }
    }

    // Copied into locals so the smart cast to non-null works for the call. The sheet needs both a
    // chosen side and a loaded detail.
    val side = tradeSide
    val token = detail.value
    if (side != null && token != null) {
        TradeSheet(
            side = side,
            token = token,
            wallet = wallet,
            walletController = walletController,
            onResult = { tradeResult = it; tradeSide = null },
            onDismiss = { tradeSide = null },
        )
    }
}

/** The token page loads the same detail as the character page. */
internal suspend fun loadTokenDetail(
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    mint: String,
    detail: MutableState<TokenDetail?>,
) = loadCharacter(loading, error, mint, detail)

/**
 * One card per sibling: avatar, symbol and copy-rank chip on the left, price and 24h change on the
 * right, then an open button. A copyRank of 0 is passed to the chip as its first flag.
 */
@Composable
private fun SiblingRow(sibling: TokenSibling, onOpen: () -> Unit) {
    MonkeCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            MonkeAvatar(imageUri = sibling.imageUri, name = sibling.symbol, size = 36)
            Spacer(Modifier.width(10.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(sibling.symbol, style = MaterialTheme.typography.bodyLarge, fontWeight = FontWeight.SemiBold,
                    color = MaterialTheme.colorScheme.onSurface, maxLines = 1, overflow = TextOverflow.Ellipsis)
                OgCopyChip(sibling.copyRank == 0, sibling.copyRank)
            }
            Column(horizontalAlignment = Alignment.End) {
                Text(formatPrice(sibling.price), style = MaterialTheme.typography.bodyMedium.withTabularNums(),
                    color = MaterialTheme.colorScheme.onSurface, maxLines = 1)
                ChangeText(sibling.priceChange24h, MaterialTheme.typography.labelMedium)
            }
            Spacer(Modifier.width(8.dp))
            OutlinedButton(onClick = onOpen, content = openButtonContent)
        }
    }
}

/**
 * Renders the three TradeResult cases. A submitted trade shows its signature, cut with an
 * ellipsis, and a button that passes the signature to onViewExplorer. Cancelled and error results
 * show their message, the error in the error color. The dismiss button shows in every case and
 * clears the result on the page.
 */
@Composable
private fun TradeResultCard(result: TradeResult, onViewExplorer: (String) -> Unit, onDismiss: () -> Unit) {
    MonkeCard {
        when (result) {
            is TradeResult.Submitted -> {
                Text("Transaction submitted", style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.secondary)
                Text(result.signature, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1, overflow = TextOverflow.Ellipsis)
                Spacer(Modifier.height(8.dp))
                Button(
                    onClick = { onViewExplorer(result.signature) },
                    colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primaryContainer),
                    content = viewOnExplorerButtonContent,
                )
            }
            is TradeResult.Cancelled -> Text(result.message, color = MaterialTheme.colorScheme.onSurfaceVariant)
            is TradeResult.Error -> Text(result.message, color = MaterialTheme.colorScheme.error)
        }
        TextButton(onClick = onDismiss, content = dismissButtonContent)
    }
}

/**
 * The Buy/Sell sheet: price, decimals and the holding that the side spends, a quote, and the
 * confirm path through the wallet. Dismissing it while the wallet step runs cancels the trade.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun TradeSheet(
    side: TradeSide,
    token: TokenDetail,
    wallet: WalletState,
    walletController: WalletController,
    onResult: (TradeResult) -> Unit,
    onDismiss: () -> Unit,
) {
    // type is the lower-case side name, "buy" or "sell", which is the value sent to getQuote and
    // prepareSwap.
    val mint = token.mintAddress
    val type = side.name.lowercase()
    // Kept as raw text; it is checked only when a quote or a confirm is asked for.
    var amount by remember { mutableStateOf("") }
    var price by remember { mutableStateOf<Double?>(null) }
    var decimals by remember { mutableStateOf<Int?>(null) }
    var holding by remember { mutableStateOf<Double?>(null) }
    var quote by remember { mutableStateOf<QuoteData?>(null) }
    var message by remember { mutableStateOf<String?>(null) }
    // Holds the confirm coroutine while it waits on the wallet. While it is non-null the buttons
    // are hidden and a dismiss cancels the trade.
    var job by remember { mutableStateOf<Job?>(null) }
    val scope = rememberCoroutineScope()
    // Symbol of what the trade pays out: the token on a buy, SOL on a sell.
    val outSymbol = if (side == TradeSide.Buy) token.symbol else "SOL"

    // Reruns when the side, the token or the wallet key changes. Each request is wrapped in
    // runCatching, so a failed one leaves its value null and the sheet shows "…" for it. Holding
    // is fetched only for a connected wallet. For a sell of a token the wallet lacks, holding
    // becomes 0.0, and a failed balance call leaves it null.
    LaunchedEffect(side, mint, wallet.publicKey) {
        price = runCatching { ApiClient.getTokenPrice(mint) }.getOrNull()?.data?.price
        decimals = runCatching { ApiClient.getTokenMetadata(mint) }.getOrNull()?.data?.decimals
        if (wallet.connected) {
            val balance = runCatching { ApiClient.getWalletBalance(wallet.publicKey, mint) }.getOrNull()?.data
            // A buy spends SOL, a sell spends the token.
            holding = balance?.let { b ->
                if (side == TradeSide.Buy) b.sol else b.tokens.firstOrNull { it.mintAddress == mint }?.uiAmount ?: 0.0
            }
        }
    }

    // Returns the trimmed text when it parses as a Double, else sets the message and returns null.
    // Example: "  2.5 " gives "2.5", while "abc" gives null and "Enter an amount as a number."
    fun validAmount(): String? = amount.trim().takeIf { it.toDoubleOrNull() != null }
        .also { if (it == null) message = "Enter an amount as a number." }

    // Clears the old quote and message first so neither lingers. A response with success false or
    // no data shows its error, and a thrown exception shows its message.
    fun getQuote() {
        val value = validAmount() ?: return
        scope.launch {
            message = null
            quote = null
            runCatching { ApiClient.getQuote(mint, type, value) }
                .onSuccess { if (it.success && it.data != null) quote = it.data else message = it.error ?: "Quote failed" }
                .onFailure { message = it.message ?: "Quote failed" }
        }
    }

    // The amount is checked before the wallet, so an invalid amount is reported even when no
    // wallet is connected.
    fun confirm() {
        val value = validAmount() ?: return
        if (!wallet.connected) {
            message = "Connect a wallet on the Me tab to trade."
            return
        }
        message = null
        // Assigning job before the suspend calls switches the sheet to its waiting view.
        job = scope.launch {
            val outcome = try {
                val prepared = ApiClient.prepareSwap(type, wallet.publicKey, value, mint)
                val transaction = prepared.data?.transaction
                // A missing transaction is treated the same as an unsuccessful response.
                if (!prepared.success || transaction == null) {
                    TradeResult.Error(prepared.error ?: "Failed to prepare transaction")
                } else {
                    // The backend sends the transaction as Base64 text. The wallet gets the
                    // decoded bytes and returns the signature that the result card shows.
                    TradeResult.Submitted(walletController.signAndSendTransaction(Base64.decode(transaction, Base64.DEFAULT)))
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                TradeResult.Error(e.message ?: "Trade failed")
            }
            // Cleared before onResult so the sheet leaves its waiting view if it is still shown.
            job = null
            onResult(outcome)
        }
    }

    // With no running job, a dismiss just closes the sheet. With one, the job is cancelled and the
    // page gets a Cancelled result, whose handler also closes the sheet.
    ModalBottomSheet(
        onDismissRequest = {
            val running = job
            if (running == null) {
                onDismiss()
            } else {
                running.cancel()
                onResult(TradeResult.Cancelled("Trade cancelled in the wallet step."))
            }
        },
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp).padding(bottom = 32.dp)) {
            Text("${side.label} ${token.symbol}", style = MaterialTheme.typography.titleLarge, color = MaterialTheme.colorScheme.onSurface)
            Spacer(Modifier.height(8.dp))
            MetricRow("Price", price?.let { formatPrice(it) } ?: "…", MaterialTheme.colorScheme.onSurface)
            MetricRow("Decimals", decimals?.toString() ?: "…")
            if (wallet.connected) {
                // Shown only for a connected wallet, and labelled with what this side spends.
                MetricRow("Your ${if (side == TradeSide.Buy) "SOL" else token.symbol}", holding?.let { formatSol(it) } ?: "…")
            }
            Spacer(Modifier.height(8.dp))
            OutlinedTextField(
                value = amount,
                onValueChange = { amount = it; quote = null },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(if (side == TradeSide.Buy) "Amount in SOL" else "Amount in ${token.symbol}") },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                singleLine = true,
            )
            quote?.let { q ->
                Spacer(Modifier.height(8.dp))
                // The output uses formatSol for both sides, and a missing price impact shows as
                // 0%.
                MetricRow("You receive", "${formatSol(q.outputAmount)} $outSymbol", MaterialTheme.colorScheme.onSurface)
                MetricRow("Price impact", "${q.priceImpactPct ?: "0"}%")
            }
            message?.let {
                Spacer(Modifier.height(8.dp))
                Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodyMedium)
            }
            Spacer(Modifier.height(12.dp))
            // While the confirm job runs, progress replaces both buttons, so no second confirm or
            // quote can start from here.
            if (job != null) {
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                Text("Waiting for your wallet…", color = MaterialTheme.colorScheme.onSurfaceVariant)
            } else {
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    OutlinedButton(onClick = { getQuote() }, modifier = Modifier.weight(1f), content = getQuoteButtonContent)
                    Button(onClick = { confirm() }, modifier = Modifier.weight(1f)) { Text("Confirm ${side.label}") }
                }
            }
        }
    }
}
