/*
 * Drives a token page through its metrics, family siblings and watch toggle. It then runs a full
 * buy from quote to submitted transaction, and finally a sell after the wallet app disappears
 * while the saved session remains.
 */
package app.solmedor.mobile

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.solana.mobilewalletadapter.clientlib.StandInWallet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TokenPageTest : AppTest() {
    @Test
    fun theTokenPageShowsMetricsAndOpensASibling() {
        clickText("Monke")
        waitForText("Return to monke.")
        compose.onNodeWithText("$12.6M").assertExists()
        compose.onNodeWithText("Raydium").assertExists()
        compose.onNodeWithText("Monkeys · 2 tokens").assertExists()
        // Monke's family has two tokens, so the one Open button leads to its only sibling, SPMK.
        clickText("Open")
        waitForText("A monkey in orbit.")
        compose.onNodeWithContentDescription("Watch token").performClick()
        waitForDescription("Unwatch token")
        assertTrue(store.isSaved(SPMK))
    }

    @Test
    fun buyingQuotesSignsInTheWalletAndShowsTheOutcome() {
        // The wallet is connected from the Me tab first, so the buy sheet can show its 2.5 SOL
        // balance.
        StandInWallet.installed = StandInWallet(testWalletKey, "Main")
        openTab(MonkeTab.Me)
        clickText("Connect Your Wallet")
        clickText("Close")
        openTab(MonkeTab.Radar)
        clickText("Monke")
        clickText("Buy")
        waitForText("Amount in SOL")
        waitForText("2.5")
        compose.onNode(hasSetTextAction()).performTextInput("-1")
        clickText("Get Quote")
        // The local BackendServer rejects an amount that is not positive and finite with this
        // message, answered as success false.
        waitForText("Invalid amount")
        compose.onNode(hasSetTextAction()).performTextReplacement("1")
        clickText("Get Quote")
        // The quote's output is amount × SOL price ÷ token price, shown here to four decimals.
        waitForText("11,904.7619 MONKE")
        clickText("Confirm Buy")
        waitForText("Transaction submitted")
        clickText("View on Solana Explorer")
        val started = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        // The prepared transaction embeds a blockhash seeded with a counter and nanoTime, so only
        // the link's prefix is fixed.
        assertTrue(started.dataString!!.startsWith("https://explorer.solana.com/tx/"))
        clickText("Dismiss")
        compose.onNodeWithText("Transaction submitted").assertDoesNotExist()

        // The session stays, but no wallet app answers any more.
        StandInWallet.installed = null
        clickText("Sell")
        compose.onNode(hasSetTextAction()).performTextInput("10")
        clickText("Confirm Sell")
        waitForText(NO_WALLET)
        // After the failure the sell sheet must be closed, leaving no text field.
        assertEquals(0, compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().size)
    }
}
