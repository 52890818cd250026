/*
 * Walks the Clans tab: an OG card opens that token's page, and the Apes family page lists its
 * members in copy-rank order, OG first.
 */
package app.solmedor.mobile

import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performScrollToNode
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ClansTest : AppTest() {
    @Test
    fun familiesOpenTheirOgAndTheirPageInCopyRankOrder() {
        openTab(MonkeTab.Clans)
        clickText("OG BAPE")
        waitForText("First ape to peel a banana.")
        pressBack()
        clickText("Apes")
        waitForText("3 tokens")
        waitForText("APET")
        // BASED is scrolled into view first, so all three rows exist when their bounds are read.
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("BASED"))
        val tops = listOf("BAPE", "APET", "BASED").map {
            compose.onNodeWithText(it, useUnmergedTree = true).fetchSemanticsNode().boundsInRoot.top
        }
        // Equal only if the tops already ascend in rank order.
        assertEquals(tops.sorted(), tops)
        clickText("BASED")
        waitForText("A fresh ape in the jungle.")
    }
}
