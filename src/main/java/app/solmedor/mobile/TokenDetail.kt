/*
 * Holds one token's display data: identity, image and description, market figures, age, venue,
 * family context and theme words.
 */
package app.solmedor.mobile

/**
 * Data-class equality compares all seventeen fields; only imageUri, description and sourceUrl may
 * be null.
 */
data class TokenDetail(
    val mintAddress: String,
    val poolAddress: String,
    val name: String,
    val symbol: String,
    val imageUri: String?,
    val description: String?,
    val price: Double,
    val priceChange24h: Double,
    val marketCap: Double,
    val volume24h: Double,
    val liquidity: Double,
    val ageHours: Double,
    val venue: String,
    val sourceUrl: String?,
    val family: TokenFamilyContext,
    val themeWords: List<String>,
    val ctoFlag: Boolean,
)
