/*
 * Closed set of trade outcomes: submitted with a signature, cancelled, or failed.
 */
package app.solmedor.mobile

sealed class TradeResult {
  data class Submitted(val signature: String) : TradeResult()
  data class Cancelled(val message: String) : TradeResult()
  data class Error(val message: String) : TradeResult()
}
