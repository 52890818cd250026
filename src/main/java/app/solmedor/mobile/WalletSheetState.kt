/*
 * Wallet sheet shows either a connecting state or a titled message.
 */
package app.solmedor.mobile

sealed class WalletSheetState {
    object Connecting : WalletSheetState()

    data class Info(
        val title: String,
        val message: String,
        val positive: Boolean = false,
    ) : WalletSheetState()
}
