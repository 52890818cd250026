/*
 * Bundles one page of feed items with a meta index and an optional nextCursor.
 */
package app.solmedor.mobile

data class FeedResponse(
    val data: List<MetaTokenFeedItem>,
    val metaIndex: MetaIndex,
    val nextCursor: String?,
)
