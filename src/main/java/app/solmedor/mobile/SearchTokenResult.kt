/*
 * Describes one token match from search with its market figures; the image and family name may be
 * null.
 */
package app.solmedor.mobile

data class SearchTokenResult(
    val mintAddress: String,
    val name: String,
    val symbol: String,
    val imageUri: String?,
    val marketCap: Double,
    val price: Double,
    val priceChange24h: Double,
    val themeWords: List<String>,
    val familyName: String?,
)
