/*
 * Holds one token's feed row as an immutable data class (identity, family grouping, copy markers
 * and market numbers), with equality and hashing over every field.
 */
package app.solmedor.mobile

data class MetaTokenFeedItem(
    val id: String,
    val mintAddress: String,
    val name: String,
    val symbol: String,
    val imageUri: String?,
    val familyId: String,
    val familyName: String,
    val familySize: Int,
    val themeWords: List<String>,
    val ctoFlag: Boolean,
    val original: Boolean,
    val copyRank: Int,
    val price: Double,
    val priceChange24h: Double,
    val marketCap: Double,
    val volume24h: Double,
    val liquidity: Double,
    val ageHours: Double,
    val venue: String,
    val sourceUrl: String?,
)
