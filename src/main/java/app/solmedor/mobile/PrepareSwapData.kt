package app.solmedor.mobile

/**
 * A prepared swap: the base64 transaction for the wallet to sign, with its amounts.
 */
data class PrepareSwapData(
    val transaction: String,
    val recentBlockhash: String,
    val inputAmount: Double,
    val expectedOutput: Double,
    val inputMint: String,
    val outputMint: String,
)
