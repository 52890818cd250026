/*
 * Wraps a metadata lookup as a success flag, nullable metadata and nullable error text.
 */
package app.solmedor.mobile

data class TokenMetadataResponse(
    val success: Boolean,
    val data: TokenMetadataData?,
    val error: String?
)
