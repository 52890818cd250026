/*
 * Wallet holdings: SOL amount, a nullable USD value, and held tokens.
 */
package app.solmedor.mobile

data class WalletBalance(
  val sol: Double,
  val solUsd: Double?,
  val tokens: List<WalletToken>
)
