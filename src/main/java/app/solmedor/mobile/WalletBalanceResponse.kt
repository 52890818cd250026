/*
 * Response envelope: success flag with nullable balance data and nullable error text.
 */
package app.solmedor.mobile

data class WalletBalanceResponse(val success: Boolean, val data: WalletBalance?, val error: String?)
