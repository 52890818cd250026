package app.solmedor.mobile

/**
 * Token family: its members and aggregate stats.
 */
data class TokenFamily(
    val id: String,
    val name: String,
    val size: Int,
    val ogToken: FamilyOgToken?,
    val aggregateMarketCap: Double,
    val aggregateVolume24h: Double,
    val ageRangeHoursMin: Double,
    val ageRangeHoursMax: Double,
    val tokens: List<FamilyToken>
)
