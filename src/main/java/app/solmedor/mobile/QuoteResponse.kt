package app.solmedor.mobile

/**
 * Result of a quote request; a failed quote carries its error instead of data.
 */
data class QuoteResponse(
    val success: Boolean,
    val data: QuoteData?,
    val error: String?,
)
