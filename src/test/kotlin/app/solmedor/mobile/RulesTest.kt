/*
 * Robolectric supplies the application Context that SavedTokenStore is built on. The other checks
 * call the helpers directly, with no screen started.
 */
package app.solmedor.mobile

import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules that the screens rest on: formatters, Base58 and the local store's flags. */
@RunWith(RobolectricTestRunner::class)
class RulesTest {
    @Test
    fun formattersAtTheirBoundaries() {
        // 999 stays whole while 1,000 switches to K; larger values keep one decimal, as in 1.5M
        // and 2.5B.
        assertEquals("999", formatCompact(999.0))
        assertEquals("1K", formatCompact(1_000.0))
        assertEquals("1.5M", formatCompact(1_500_000.0))
        assertEquals("2.5B", formatCompact(2_500_000_000.0))
        assertEquals("$0", formatCurrency(-5.0))
        assertEquals("$999.5", formatCurrency(999.5))
        assertEquals("$8.4M", formatCurrency(8_400_000.0))
        assertEquals("$0", formatPrice(0.0))
        // Here 1.23456789 rounds to six decimals, 1.234568, while the small prices show eight, so
        // their leading digits survive.
        assertEquals("$1.234568", formatPrice(1.23456789))
        assertEquals("$0.00012345", formatPrice(0.00012345))
        assertEquals("$0.00001234", formatPrice(0.00001234))
        assertEquals("+5.25%", formatChange(5.25))
        // Negatives use the Unicode minus sign; zero has no sign but still counts as up.
        assertEquals("−3%", formatChange(-3.0))
        assertEquals("0%", formatChange(0.0))
        assertTrue(changeIsUp(0.0))
        assertEquals("30m", formatAgeHours(0.5))
        assertEquals("47h", formatAgeHours(47.9))
        // Below 48 hours ages stay in hours, so 47.9 shows 47h. From 48 they show in days, and
        // 8,760 hours (365 days) is 1y.
        assertEquals("2d", formatAgeHours(48.0))
        assertEquals("1y", formatAgeHours(8_760.0))
        assertEquals("30m – 3d", formatAgeRange(0.5, 72.0))
        assertEquals("$1,234,568", formatUsdFull(1_234_567.8))
        assertEquals("2.1235", formatSol(2.123456))
        assertEquals("Pump", venueLabel("pump.fun"))
        assertEquals("Serum", venueLabel("Serum"))
    }

    @Test
    fun base58KeepsLeadingZeros() {
        assertEquals("", Base58Codec.encode(ByteArray(0)))
        // Each leading zero byte becomes a '1', and the final byte 1 encodes as '2', giving "112".
        assertEquals("112", Base58Codec.encode(byteArrayOf(0, 0, 1)))
        assertEquals("1111", Base58Codec.encode(ByteArray(4)))
        assertEquals(TEST_WALLET_ADDRESS, Base58Codec.encode(testWalletKey))
    }

    @Test
    fun watchAndCollectFlagsAreSeparate() {
        val store = SavedTokenStore(ApplicationProvider.getApplicationContext())
        // toggleSaved returns the new state, and savedMints comes back sorted, not in save order.
        assertTrue(store.toggleSaved("b"))
        assertTrue(store.toggleSaved("a"))
        store.setCollected("a", true)
        assertEquals(listOf("a", "b"), store.savedMints())
        // Toggled off, the flag stays stored as false and no longer counts.
        assertFalse(store.toggleSaved("b"))
        assertEquals(1, store.savedCount())
        store.removeSaved("a")
        assertEquals(emptyList<String>(), store.savedMints())
        // Removing the saved flag leaves the collected flag untouched.
        assertTrue(store.isCollected("a"))
        assertEquals(listOf("a"), store.collectedMints())
        store.setCollected("a", false)
        assertEquals(emptyList<String>(), store.collectedMints())
    }
}
