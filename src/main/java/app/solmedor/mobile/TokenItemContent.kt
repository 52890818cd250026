/*
 * Draws the feed row at an index as a TokenCard. It marks the card saved when the token's mint
 * address is in the saved set, and binds both callbacks to that token.
 */
package app.solmedor.mobile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class TokenItemContent(
    private val items: List<MetaTokenFeedItem>,
    private val savedSet: Set<String>,
    private val onToggleSave: (String) -> Unit,
    private val onOpenToken: (String) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val token = items[index]
        TokenCard(
            token = token,
            saved = savedSet.contains(token.mintAddress),
            onToggleSave = remember(onToggleSave, token) { ToggleSaveAction(onToggleSave, token) },
            onOpenToken = remember(onOpenToken, token) { OpenTokenAction(onOpenToken, token) }
        )
    }
}
