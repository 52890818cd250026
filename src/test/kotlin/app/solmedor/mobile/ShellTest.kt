/*
 * Covers the app shell in two tests. The first switches bottom tabs and opens a detail screen that
 * hides the tab bar until back is pressed. The second restores a wallet session from preferences
 * after the activity is recreated.
 */
package app.solmedor.mobile

import android.content.Context
import androidx.compose.ui.test.onNodeWithText
import com.solana.mobilewalletadapter.clientlib.ActivityResultSender
import com.solana.mobilewalletadapter.clientlib.StandInWallet
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ShellTest : AppTest() {
    @Test
    fun tabsSwitchAndBackReturnsFromADetailScreen() {
        waitForText("Meta Index")
        openTab(MonkeTab.Clans)
        waitForText("OG BAPE")
        openTab(MonkeTab.Zoo)
        waitForDescription("Filter characters by type")
        openTab(MonkeTab.Me)
        clickText("About Fone Radar")
        waitForText("We are in the APE meta. Scan the radar.")
        // The tab bar's Radar label is gone while the About page is open.
        compose.onNodeWithText("Radar").assertDoesNotExist()
        pressBack()
        waitForText("Your Wallet")
        compose.onNodeWithText("Radar").assertExists()
    }

    @Test
    fun aSavedSessionShowsConnectedAfterARestart() {
        StandInWallet.installed = StandInWallet(testWalletKey, "Main")
        val prefs = compose.activity.getSharedPreferences("wallet", Context.MODE_PRIVATE)
        // Connecting straight through WalletController stores the session in the "wallet"
        // preferences before the activity is rebuilt. The UI must then read it back without a new
        // sign-in.
        runBlocking { WalletController(ActivityResultSender(compose.activity), prefs).connect() }
        compose.activityRule.scenario.recreate()
        openTab(MonkeTab.Me)
        waitForText("4wBq…Vigw")
        waitForText("Disconnect")
    }
}
