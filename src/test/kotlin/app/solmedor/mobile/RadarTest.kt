/*
 * Checks the Radar feed and the search screen against the local BackendServer. Its search
 * lowercases the query and matches it as a substring of a token's theme words, name or symbol.
 */
package app.solmedor.mobile

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RadarTest : AppTest() {
    @Test
    fun feedShowsTheMetaIndexStarsAndOpensATokenPage() {
        // waitForText gives the feed up to 15 seconds to load; the checks after it do not wait.
        waitForText("Monke")
        compose.onNodeWithText("Meta Index").assertExists()
        compose.onNodeWithText("$37.7M").assertExists()
        compose.onNodeWithText("Apes").assertExists()
        compose.onNodeWithText("MONKE · Monkeys").assertExists()
        // Watching flips the star's description to Unwatch and writes the mint to SavedTokenStore.
        compose.onNodeWithContentDescription("Watch MONKE").performClick()
        waitForDescription("Unwatch MONKE")
        assertTrue(store.isSaved(MONKE))
        clickText("Monke")
        waitForText("Return to monke.")
    }

    @Test
    fun searchFindsTokensByThemeAndOpensThem() {
        waitForDescription("Search tokens")
        compose.onNodeWithContentDescription("Search tokens").performClick()
        waitForText("Type a name, symbol or theme word to search.")
        // onNode needs exactly one text field on screen, the search box.
        compose.onNode(hasSetTextAction()).performTextInput("green")
        waitForText("1 result")
        waitForText("Moss Ball")
        // Moss is no animal.
        compose.onNode(isToggleable()).performClick()
        waitForText("0 results")
        // The query is replaced, not appended to "green".
        compose.onNode(hasSetTextAction()).performTextReplacement("ape")
        waitForText("3 results")
        clickText("Banana Ape")
        waitForText("First ape to peel a banana.")
    }
}
