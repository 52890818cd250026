/*
 * Holds one token's mint address, balances and decimal count.
 */
package app.solmedor.mobile

data class WalletToken(
  val mintAddress: String,
  val balance: Double,
  val decimals: Int,
  val uiAmount: Double,
)
