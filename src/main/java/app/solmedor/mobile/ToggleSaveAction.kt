/*
 * Binds a save-toggle callback to one token's mint address as a no-argument action.
 */
package app.solmedor.mobile

internal class ToggleSaveAction(
    private val onToggleSave: (String) -> Unit,
    private val token: MetaTokenFeedItem
) : () -> Unit {
    override fun invoke() {
        onToggleSave(token.mintAddress)
    }
}
