package app.solmedor.mobile

/**
 * One swap quote: what goes in, what comes out, and the price impact as the backend formats it.
 */
data class QuoteData(
    val type: String,
    val inputAmount: Double,
    val outputAmount: Double,
    val inputMint: String,
    val outputMint: String,
    val priceImpactPct: String?,
)
