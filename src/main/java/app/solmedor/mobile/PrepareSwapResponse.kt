package app.solmedor.mobile

/**
 * Result of preparing a swap; data and error are both nullable.
 */
data class PrepareSwapResponse(
    val success: Boolean,
    val data: PrepareSwapData?,
    val error: String?,
)
