/*
 * Exercises the Me tab: the watchlist read from SavedTokenStore, the wallet card's connect and
 * disconnect through StandInWallet, and the About page's links. Store flags are written before the
 * screen opens. The wallet is installed or removed between clicks to steer which dialog appears.
 */
package app.solmedor.mobile

import android.app.Application
import android.content.Context
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.solana.mobilewalletadapter.clientlib.StandInWallet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MeTest : AppTest() {
    private val application get() = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun theWatchlistShowsLiveDetailsRemovesAndOpens() {
        store.toggleSaved(MONKE)
        store.toggleSaved(POND)
        openTab(MonkeTab.Me)
        // Both mints were saved before the tab opened, so the count shows 2.
        waitForText("2")
        clickText("Saved Tokens")
        waitForText("2 saved")
        waitForText("Pond Frog")
        // Sorted by mint, MONKE's row comes first.
        compose.onAllNodesWithContentDescription("Remove from watchlist").onFirst().performClick()
        waitForText("1 saved")
        compose.onNodeWithText("Monke").assertDoesNotExist()
        assertFalse(store.isSaved(MONKE))
        clickText("Pond Frog")
        waitForText("Waits on a lily pad.")
    }

    @Test
    fun theWalletCardSignsInShowsTheBalanceAndDisconnects() {
        openTab(MonkeTab.Me)
        clickText("Connect Your Wallet")
        waitForText("Wallet unavailable")
        waitForText(NO_WALLET)
        clickText("Close")
        StandInWallet.installed = StandInWallet(testWalletKey, "Main")
        clickText("Connect Your Wallet")
        // The address is cut to the first and last four characters of TEST_WALLET_ADDRESS.
        waitForText("Connected as 4wBq…Vigw")
        clickText("Close")
        waitForText("2.5 SOL (~$375)")
        clickText("Disconnect")
        waitForText("Connect Your Wallet")
        // Disconnecting must leave the "wallet" preferences file empty, not just mark the session
        // closed.
        assertEquals(emptyMap<String, Any>(), application.getSharedPreferences("wallet", Context.MODE_PRIVATE).all)
        // From here Robolectric checks that started intents resolve. With no app to take the link,
        // the test expects the app's error text.
        shadowOf(application).checkActivities(true)
        clickText("Privacy policy")
        waitForText("Can't open link")
    }

    @Test
    fun theAboutPageShowsItsTextsAndOpensLegalLinks() {
        openTab(MonkeTab.Me)
        clickText("About Fone Radar")
        waitForText("We are in the APE meta. Scan the radar.")
        compose.onNodeWithContentDescription("Fone Radar logo").assertExists()
        compose.onNodeWithText("Honesty notes").assertExists()
        clickText("Privacy Policy")
        // Without checkActivities the start is only recorded, so the next started intent carries
        // the policy URL.
        assertEquals("https://app-site.example/privacy.html", shadowOf(application).nextStartedActivity.dataString)
    }
}
