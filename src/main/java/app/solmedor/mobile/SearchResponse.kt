/*
 * Holds one search result: the matching tokens plus a total count.
 */
package app.solmedor.mobile

data class SearchResponse(
    val tokens: List<SearchTokenResult>,
    val total: Int,
)
