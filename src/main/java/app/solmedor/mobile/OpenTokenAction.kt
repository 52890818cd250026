/*
 * Turns an open-token callback into no-argument actions that pass one mint address, taken from
 * either a feed token or a watch row.
 */
package app.solmedor.mobile

internal class OpenTokenAction(
    private val onOpenToken: (String) -> Unit,
    private val token: MetaTokenFeedItem
) : () -> Unit {
    override fun invoke() {
        onOpenToken(token.mintAddress)
    }
}

/** Opens the token of the given row. */
internal fun openTokenAction(
  onOpenToken: (String) -> Unit,
  row: WatchRow,
): () -> Unit = { onOpenToken(row.mintAddress) }
