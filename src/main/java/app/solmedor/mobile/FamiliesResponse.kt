/*
 * Wraps a list of token families as one response object.
 */
package app.solmedor.mobile

data class FamiliesResponse(val families: List<TokenFamily>)
