/*
 * Holds a token's mint address, decimal count and token program string.
 */
package app.solmedor.mobile

data class TokenMetadataData(
    val mintAddress: String,
    val decimals: Int,
    val tokenProgram: String
)
