/*
 * Holds a token's mint, symbol, name, optional image and market figures.
 */
package app.solmedor.mobile

data class WatchRow(
  val mintAddress: String,
  val symbol: String,
  val name: String,
  val imageUri: String?,
  val price: Double,
  val priceChange24h: Double,
  val marketCap: Double,
)
