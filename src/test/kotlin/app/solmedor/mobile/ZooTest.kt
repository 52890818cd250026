/*
 * Checks the Zoo tab's type filter menu and the collected switch on a character row. It also
 * checks a character page, whose Collect button and switch both write the collected flag to
 * SavedTokenStore.
 */
package app.solmedor.mobile

import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ZooTest : AppTest() {
    @Test
    fun theTypeFilterAndCollectedSwitchWork() {
        openTab(MonkeTab.Zoo)
        waitForText("Monke")
        compose.onNodeWithContentDescription("Filter characters by type").performClick()
        clickText("Moss")
        waitForText("Moss Ball")
        compose.onNodeWithText("Monke").assertDoesNotExist()
        // With only Moss Ball listed, this is the one toggleable node, so onNode finds a single
        // match.
        compose.onNode(isToggleable()).performClick()
        assertTrue(store.isCollected(MOSS))
    }

    @Test
    fun aCharacterPageShowsLoreCollectsAndOpensItsToken() {
        openTab(MonkeTab.Zoo)
        clickText("Monke")
        waitForText("Return to monke.")
        compose.onNodeWithText("Market snapshot").assertExists()
        compose.onNodeWithText("X community").assertExists()
        clickText("Collect")
        waitForText("Collected ✓")
        assertTrue(store.isCollected(MONKE))
        // The switch is scrolled into view first; clicking it clears the flag, and the button
        // reads Collect again.
        compose.onNode(isToggleable()).performScrollTo().performClick()
        waitForText("Collect")
        assertFalse(store.isCollected(MONKE))
        clickText("Open token page")
        waitForText("Buy")
    }
}
