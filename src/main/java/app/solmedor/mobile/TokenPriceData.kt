/*
 * Carries one token price as a double-precision value.
 */
package app.solmedor.mobile

data class TokenPriceData(
    val price: Double
)
