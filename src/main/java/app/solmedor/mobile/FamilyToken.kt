/*
 * Carries one family member's display data, including an optional image and its copyRank.
 */
package app.solmedor.mobile

data class FamilyToken(
    val mintAddress: String,
    val symbol: String,
    val imageUri: String?,
    val price: Double,
    val priceChange24h: Double,
    val ageHours: Double,
    val copyRank: Int,
)
