package app.solmedor.mobile

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import app.solmedor.mobile.backend.BackendServer
import com.solana.mobilewalletadapter.clientlib.StandInWallet
import org.junit.After
import org.junit.Rule
import org.junit.rules.ExternalResource

/** The backend replacement, started once, with ApiClient pointed at it. */
object TestBackend {
    val server: BackendServer by lazy { BackendServer.start() }

    fun pointApiClient() {
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.baseUrl)
    }
}

/** The wallet's key in the tests: its base58 form is a wallet of the backend's data. */
val testWalletKey = ByteArray(32) { (it + 1).toByte() }
const val TEST_WALLET_ADDRESS = "4wBqpZM9xaSheZzJSMawUKKwhdpChKbZ5eu5ky4Vigw"
const val NO_WALLET = "No Solana wallet found — install a Solana Mobile wallet app."

// Mints of the backend's data.
const val MONKE = "GVRa6afNosk56muoc8qHquftWfCRyKeYmA"
const val SPMK = "8Ei4uzEht28mLfw5H8PAcFH6XNwNBQPcoc"
const val BAPE = "D8tsJXV8c7AEMQGLKFoFAhe7E5ueorZGBK"
const val POND = "LF6YRWBUaWuH5UUMdEpJ5pXma8evwjcRft"
const val MOSS = "R6A7SaaexBx67LT6FZ1YAVj2n8t88zsy"

/** MainActivity started by the host after ApiClient is pointed at the backend replacement. */
@OptIn(ExperimentalTestApi::class)
abstract class AppTest {
    @get:Rule(order = 0)
    val backend = object : ExternalResource() {
        override fun before() = TestBackend.pointApiClient()
    }

    @get:Rule(order = 1)
    val compose = createAndroidComposeRule<MainActivity>()

    @After
    fun removeWallet() {
        StandInWallet.installed = null
    }

    fun waitForText(text: String, substring: Boolean = false) =
        compose.waitUntilAtLeastOneExists(hasText(text, substring = substring), 15_000)

    fun waitForDescription(description: String) =
        compose.waitUntilAtLeastOneExists(hasContentDescription(description), 15_000)

    /** Clicks the text itself (not the centre of the card around it). */
    fun clickText(text: String) {
        waitForText(text)
        val node = compose.onAllNodesWithText(text, useUnmergedTree = true).onFirst()
        if (hasAnyAncestor(hasScrollAction()).matches(node.fetchSemanticsNode())) node.performScrollTo()
        node.performClick()
    }

    internal fun openTab(tab: MonkeTab) = clickText(tab.label)

    val store get() = SavedTokenStore(compose.activity)

    fun pressBack() = compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
}
