/*
 * Tests WalletController alone, with no screen. Sign-in, signing and disconnect run against no
 * wallet app, then an accepting StandInWallet, then a declining one. All steps share one
 * preferences file.
 */
package app.solmedor.mobile

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.solana.mobilewalletadapter.clientlib.ActivityResultSender
import com.solana.mobilewalletadapter.clientlib.StandInWallet
import java.security.MessageDigest
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WalletControllerTest {
    private val prefs = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("wallet", Context.MODE_PRIVATE)
    /**
     * The activity is built but never created; it only backs the ActivityResultSender.
     */
    private val controller = WalletController(ActivityResultSender(Robolectric.buildActivity(MainActivity::class.java).get()), prefs)

    @After
    fun removeWallet() {
        StandInWallet.installed = null
    }

    @Test
    fun signInSignAndSendAndDisconnectThroughTheWallet() = runBlocking {
        assertEquals(WalletState(error = NO_WALLET), controller.signIn())
        // Without a wallet, sign-in returns the error as state, while signing throws it.
        assertEquals(NO_WALLET, assertThrows(IllegalStateException::class.java) {
            runBlocking { controller.signAndSendTransaction(byteArrayOf(1)) }
        }.message)

        val wallet = StandInWallet(testWalletKey, "Main").also { StandInWallet.installed = it }
        val connected = WalletState(publicKey = TEST_WALLET_ADDRESS, accountLabel = "Main", connected = true)
        assertEquals(connected, controller.signIn())
        // load reads the session that signIn just saved, so all three calls agree.
        assertEquals(connected, controller.load())
        assertEquals(connected, controller.connect())

        val transaction = "swap".toByteArray()
        // The test expects the signature to be the Base58 text of the SHA-512 digest of the
        // transaction bytes.
        val signature = Base58Codec.encode(MessageDigest.getInstance("SHA-512").digest(transaction))
        assertEquals(signature, controller.signAndSendTransaction(transaction))

        wallet.declines = true
        assertEquals(WalletState(error = "Request declined in the wallet"), controller.connect())
        assertEquals("Request declined in the wallet", assertThrows(IllegalStateException::class.java) {
            runBlocking { controller.signAndSendTransaction(transaction) }
        }.message)

        wallet.declines = false
        // disconnect must also wipe the stored session, checked both through load and the raw
        // preferences.
        assertEquals(WalletState(), controller.disconnect())
        assertFalse(controller.load().connected)
        assertEquals(emptyMap<String, Any>(), prefs.all)
    }
}
