/*
 * Wraps a price lookup as a success flag, nullable price data and nullable error text.
 */
package app.solmedor.mobile

data class TokenPriceResponse(
    val success: Boolean,
    val data: TokenPriceData?,
    val error: String?
)
