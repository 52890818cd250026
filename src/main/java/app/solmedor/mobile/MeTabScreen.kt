/*
 * Builds the "Me" tab. It shows a wallet card with connect and disconnect controls and the SOL
 * balance, a list of menu rows, and a bottom sheet that reports how a wallet sign-in is going.
 * MeTabScreen keeps three pieces of local state: the saved-token count, the sheet state and the
 * balance pair. An effect keyed on the wallet's public key and connected flag refills the balance.
 * connect() runs sign-in in the composition's coroutine scope, passes the resulting WalletState up
 * through onWalletChanged, then replaces the Connecting sheet with an Info sheet. Link rows go
 * through openLink, which shows a snackbar when openBrowser returns false.
 */
package app.solmedor.mobile

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.Gavel
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.PowerSettingsNew
import androidx.compose.material.icons.filled.PrivacyTip
import androidx.compose.material.icons.filled.Storage
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Public, unlike the two private URL constants below, so code outside this file can read it.
 */
const val X_PROFILE_URL: String = "https://x.com/example_profile"

private const val PRIVACY_URL =
  "https://app-docs.example/privacy.html"
private const val TERMS_URL =
  "https://app-docs.example/eula.html"

/**
 * The opt-in is needed because ModalBottomSheet is an experimental Material 3 API; the wallet
 * state itself is owned by the caller and only reported back through onWalletChanged.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MeTabScreen(
  wallet: WalletState,
  walletController: WalletController,
  onWalletChanged: (WalletState) -> Unit,
  savedStore: SavedTokenStore,
  onOpenWatchlist: () -> Unit,
  onOpenAbout: () -> Unit,
) {
  val context = LocalContext.current
  val scope = rememberCoroutineScope()
  val snackbar = remember { SnackbarHostState() }

  // The state object is kept, not only the delegate, because disconnectWallet receives it and
  // writes the count directly. Since remember has no keys, the count is read from savedStore once
  // and re-read only after connect or disconnect.
  val savedCountState = remember { mutableStateOf(savedStore.savedCount()) }
  var savedCount by savedCountState
  var walletSheet by remember { mutableStateOf<WalletSheetState?>(null) }
  // Holds the SOL amount and an optional USD value, for example (2.5, 310.0) or (2.5, null); null
  // means there is no balance line to draw.
  val solBalanceState = remember {
    mutableStateOf<Pair<Double, Double?>?>(null)
  }
  var solBalance by solBalanceState

  // Changing either key cancels a running fetch and starts a new one, so a balance for an old
  // address is not written after a switch.
  LaunchedEffect(wallet.publicKey, wallet.connected) {
    if (!wallet.connected || wallet.publicKey.isBlank()) {
      solBalance = null
      return@LaunchedEffect
    }
    // A thrown error becomes null, so on failure or an unsuccessful response the balance shown
    // before stays as it was.
    val res = runCatching { ApiClient.getWalletBalance(wallet.publicKey) }.getOrNull()
    if (res?.success == true && res.data != null) {
      solBalance = res.data.sol to res.data.solUsd
    }
  }

  // Local helper that reuses the composition's scope, so a sign-in still running when the screen
  // leaves composition is cancelled along with it.
  fun connect() {
    scope.launch {
      // The Connecting sheet is set before signIn suspends, so it is visible while the wallet app
      // is in front.
      walletSheet = WalletSheetState.Connecting
      // An exception is turned into a WalletState that carries only its message, so
      // onWalletChanged still gets a state and the error path below can show the message.
      val next = runCatching { walletController.signIn() }.getOrElse {
        WalletState(error = it.message)
      }
      onWalletChanged(next)
      // Re-read here because the remembered count is not refreshed on its own.
      savedCount = savedStore.savedCount()
      walletSheet = null
      if (next.connected) {
        walletSheet =
          WalletSheetState.Info(
            title = "Signed in",
            message = "Connected as ${next.shortAddress}",
            positive = true,
          )
      } else {
        // When next.error is null, a generic message is shown instead.
        walletSheet =
          WalletSheetState.Info(
            title = "Wallet unavailable",
            message = next.error ?: "Couldn't connect to your Solana wallet.",
            positive = false,
          )
      }
    }
  }

  RootScaffold(
    header = { Text("Me") },
  ) {
    // The Box lets the snackbar host overlay the bottom of the scrolling column instead of
    // scrolling with it.
    Box(
      modifier = Modifier.fillMaxSize(),
      contentAlignment = Alignment.TopStart,
    ) {
      // Padding is applied after verticalScroll, so it is part of the scrolled content rather than
      // a fixed inset.
      Column(
        modifier =
          Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.dp),
      ) {
        Spacer(Modifier.height(16.dp))
        WalletCard(
          wallet = wallet,
          solBalance = solBalance,
          onConnect = { connect() },
          onDisconnect = {
            scope.launch {
              // The balance is cleared directly instead of waiting for the effect above to restart
              // on the new state.
              disconnectWallet(onWalletChanged, savedStore, walletController, savedCountState, solBalanceState)
            }
          },
        )
        Spacer(Modifier.height(12.dp))
        // The trailing count comes from the savedCount state, so it updates after connect or
        // disconnect rewrites that state.
        MenuRow(
          icon = { Icon(Icons.Filled.Storage, contentDescription = null, tint = MaterialTheme.colorScheme.primary) },
          title = "Saved Tokens",
          onClick = onOpenWatchlist,
          trailing = { Text("$savedCount", color = MaterialTheme.colorScheme.onSurfaceVariant) },
        )
        MenuRow(
          icon = { Icon(Icons.Filled.Info, contentDescription = null, tint = MaterialTheme.colorScheme.primary) },
          title = "About Fone Radar",
          onClick = onOpenAbout,
        )
        MenuRow(
          icon = { Icon(Icons.Filled.PrivacyTip, contentDescription = null, tint = MaterialTheme.colorScheme.primary) },
          title = "Privacy policy",
          onClick = { openLink(PRIVACY_URL, context, snackbar, scope) },
        )
        MenuRow(
          icon = { Icon(Icons.Filled.Gavel, contentDescription = null, tint = MaterialTheme.colorScheme.primary) },
          title = "User agreement",
          onClick = { openLink(TERMS_URL, context, snackbar, scope) },
        )
        MenuRow(
          icon = { Icon(Icons.Filled.Language, contentDescription = null, tint = MaterialTheme.colorScheme.primary) },
          title = "X profile",
          onClick = { openLink(X_PROFILE_URL, context, snackbar, scope) },
        )

        Spacer(Modifier.height(20.dp))
        Text("Fone Radar v1.0.0", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
        Text(
          "Watch and Zoo collections are device-local only. Quotes are previews; trades are signed in your own wallet.",
          color = MaterialTheme.colorScheme.onSurfaceVariant,
          style = MaterialTheme.typography.labelSmall,
        )
        Spacer(Modifier.height(24.dp))
      }

      SnackbarHost(
        hostState = snackbar,
        modifier = Modifier.align(Alignment.BottomCenter),
      )
    }
  }

  // The sheet is shown whenever walletSheet is non-null. Dismissing a Connecting sheet does not
  // cancel sign-in, so when signIn returns, connect() sets an Info sheet and the sheet opens
  // again.
  walletSheet?.let { sheet ->
    ModalBottomSheet(onDismissRequest = { walletSheet = null }) {
      when (sheet) {
        WalletSheetState.Connecting ->
          WalletSheetContent(
            title = "Connecting…",
            message = "Waiting for your Solana wallet…",
            showProgress = true,
            onDone = { walletSheet = null },
          )
        is WalletSheetState.Info ->
          WalletSheetContent(
            title = sheet.title,
            message = sheet.message,
            showProgress = false,
            onDone = { walletSheet = null },
          )
      }
    }
  }
}

/**
 * Draws the wallet header, then one of three bodies. connecting is tested before connected, so a
 * state with both flags set shows the spinner.
 */
@Composable
fun WalletCard(
  wallet: WalletState,
  solBalance: Pair<Double, Double?>?,
  onConnect: () -> Unit,
  onDisconnect: () -> Unit,
) {
  MonkeCard {
    Row(verticalAlignment = Alignment.CenterVertically) {
      Box(
        modifier =
          Modifier
            .size(40.dp)
            .background(MaterialTheme.colorScheme.primaryContainer, MaterialTheme.shapes.small),
        contentAlignment = Alignment.Center,
      ) {
        Icon(
          Icons.Filled.AccountBalanceWallet,
          contentDescription = null,
          tint = MaterialTheme.colorScheme.primary,
        )
      }
      Spacer(Modifier.width(12.dp))
      Column {
        Text("Your Wallet", style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.onSurface)
        Text(
          "Solana Mobile Wallet Adapter",
          style = MaterialTheme.typography.labelMedium,
          color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
      }
    }
    Spacer(Modifier.height(16.dp))
    when {
      wallet.connecting -> {
        Row(verticalAlignment = Alignment.CenterVertically) {
          CircularProgressIndicator(modifier = Modifier.size(20.dp), color = MaterialTheme.colorScheme.primary)
          Spacer(Modifier.width(10.dp))
          Text("Connecting…", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
        }
      }
      wallet.connected -> {
        Text(wallet.shortAddress, style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.primary, maxLines = 1)
        // With usd 310.0 the line reads the formatted SOL amount followed by "(~" and the
        // formatted currency; with usd null only the SOL part is shown.
        if (solBalance != null) {
          Spacer(Modifier.height(4.dp))
          val (sol, usd) = solBalance
          val text =
            if (usd != null) {
              "${formatSol(sol)} SOL (~${formatCurrency(usd)})"
            } else {
              "${formatSol(sol)} SOL"
            }
          Text(
            text,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium.withTabularNums(),
          )
        }
        Spacer(Modifier.height(12.dp))
        TextButton(onClick = onDisconnect) {
          Icon(Icons.Filled.PowerSettingsNew, contentDescription = null, modifier = Modifier.size(18.dp))
          Spacer(Modifier.width(8.dp))
          Text("Disconnect")
        }
      }
      else -> {
        // This branch covers every state that is neither connecting nor connected, including a
        // failed sign-in, whose error is shown below the button.
        Button(onClick = onConnect, modifier = Modifier.fillMaxWidth()) {
          Icon(Icons.Filled.AccountBalanceWallet, contentDescription = null)
          Spacer(Modifier.width(8.dp))
          Text("Connect Your Wallet")
        }
        if (wallet.error != null) {
          Spacer(Modifier.height(8.dp))
          // Capped at two lines so that a long exception message does not push the menu rows far
          // down.
          Text(
            wallet.error,
            color = MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.bodyMedium,
            maxLines = 2,
          )
        }
      }
    }
  }
}

/**
 * Builds one full-width clickable row. The title takes all remaining width through weight, which
 * keeps the trailing content and the arrow at the end; a long title is cut with an ellipsis.
 */
@Composable
fun MenuRow(
  icon: @Composable () -> Unit,
  title: String,
  onClick: () -> Unit,
  trailing: @Composable (() -> Unit)? = null,
) {
  Row(
    modifier =
      Modifier
        .fillMaxWidth()
        .clickable(onClick = onClick)
        .padding(vertical = 14.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    icon()
    Spacer(Modifier.width(16.dp))
    Text(
      title,
      modifier = Modifier.weight(1f),
      style = MaterialTheme.typography.bodyLarge,
      color = MaterialTheme.colorScheme.onSurface,
      maxLines = 1,
      overflow = TextOverflow.Ellipsis,
    )
    // Rows without trailing content draw nothing here and go straight to the spacer and arrow.
    trailing?.invoke()
    Spacer(Modifier.width(4.dp))
    Icon(
      Icons.AutoMirrored.Filled.ArrowForward,
      contentDescription = null,
      modifier = Modifier.size(18.dp),
      tint = MaterialTheme.colorScheme.onSurfaceVariant,
    )
  }
}

/**
 * Not composable, so it can be called from click lambdas. It needs the scope because showSnackbar
 * suspends; nothing is shown when openBrowser succeeds.
 */
fun openLink(
  url: String,
  context: Context,
  snackbar: SnackbarHostState,
  scope: CoroutineScope,
) {
  if (!openBrowser(context, url)) {
    scope.launch { snackbar.showSnackbar("Can't open link") }
  }
}
