/*
 * Immutable aggregate snapshot: market totals, token count and an optional top family name.
 */
package app.solmedor.mobile

data class MetaIndex(
    val totalMarketCap: Double,
    val totalVolume24h: Double,
    val tokenCount: Int,
    val topFamilyName: String?,
)
