/*
 * Carries wallet connection status, key, label and error.
 */
package app.solmedor.mobile

data class WalletState(
  val publicKey: String = "",
  val accountLabel: String? = null,
  val connected: Boolean = false,
  val connecting: Boolean = false,
  val error: String? = null,
) {
  /**
   * Over ten characters: first four, ellipsis, last four; else unchanged.
   */
  val shortAddress: String get() = if (publicKey.length > 10) "${publicKey.take(4)}…${publicKey.takeLast(4)}" else publicKey
}
