package app.solmedor.mobile

/**
 * One Zoo grid cell; type is the character type label that the filter matches.
 */
data class CharacterCard(
    val mintAddress: String,
    val name: String,
    val symbol: String,
    val imageUri: String?,
    val type: String,
    val price: Double,
    val priceChange24h: Double,
    val familyId: String,
)
