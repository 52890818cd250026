/*
 * Describes one sibling token with its nullable image, price, 24-hour change and copy rank.
 */
package app.solmedor.mobile

data class TokenSibling(
    val mintAddress: String,
    val symbol: String,
    val imageUri: String?,
    val price: Double,
    val priceChange24h: Double,
    val copyRank: Int
)
