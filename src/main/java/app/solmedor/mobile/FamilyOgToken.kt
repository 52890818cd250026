package app.solmedor.mobile

/** The family's original coin. */
data class FamilyOgToken(val mintAddress: String, val symbol: String, val imageUri: String?, val price: Double)
