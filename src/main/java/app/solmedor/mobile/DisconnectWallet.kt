package app.solmedor.mobile

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CancellationException

internal suspend fun disconnectWallet(
    onWalletChanged: (WalletState) -> Unit,
    savedStore: SavedTokenStore,
    walletController: WalletController,
    savedCount: MutableState<Int>,
    solBalance: MutableState<Pair<Double, Double?>?>,
) {
    // Any other Throwable from disconnect becomes a WalletState with only its message, so the
    // callback, count refresh and balance reset still run. A cancellation is rethrown and stops here.
    val disc = try {
        walletController.disconnect()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        WalletState(
            error = e.message,
        )
    }
    onWalletChanged(disc)
    savedCount.value = savedStore.savedCount()
    solBalance.value = null
}
