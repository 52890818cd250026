/*
 * Checks ApiClient against the local BackendServer. It verifies that responses parse into the
 * expected data classes and that feed paging and search filters behave. It also checks that HTTP
 * failures come out as ApiException with the server's message and status code. Each test first
 * points ApiClient at the shared test backend. The last test briefly points it at a second server
 * with another key and restores the setting afterwards.
 */
package app.solmedor.mobile

import android.util.Base64
import app.solmedor.mobile.backend.BackendServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApiClientTest {
    /**
     * Runs before each test, so every test starts against the shared test backend.
     */
    @Before
    fun pointAtBackend() = TestBackend.pointApiClient()

    /**
     * Runs the suspend call blocking and returns the ApiException it throws. The test fails if
     * nothing is thrown or if another exception type escapes.
     */
    private fun failure(call: suspend () -> Unit) =
        assertThrows(ApiClient.ApiException::class.java) { runBlocking { call() } }

    @Test
    fun feedFamiliesSearchAndDetail() = runBlocking {
        val page = ApiClient.getFeed(limit = 5)
        assertEquals(listOf("MONKE", "BAPE", "POND", "ZOOM", "APET"), page.data.map { it.symbol })
        assertEquals(MetaIndex(37_723_000.0, 8_309_000.0, 12, "Apes"), page.metaIndex)
        // The second page's cursor is made from the first by replacing "5" with "10". It yields
        // the last two tokens and no further cursor.
        val last = ApiClient.getFeed(limit = 5, cursor = page.nextCursor!!.replace("5", "10"))
        assertEquals(listOf("PRINCE", "BORK"), last.data.map { it.symbol })
        assertNull(last.nextCursor)

        val apes = ApiClient.getFamilies().families.first()
        assertEquals(FamilyOgToken(BAPE, "BAPE", null, 0.0084), apes.ogToken)
        assertEquals(listOf(0, 1, 2), apes.tokens.map { it.copyRank })
        assertEquals(96.0 to 2160.0, apes.ageRangeHoursMin to apes.ageRangeHoursMax)

        assertEquals(1, ApiClient.search("GREEN", animalOnly = false).total)
        // The one match for "GREEN" is gone when the term is lower case and the search is limited
        // to animal tokens.
        assertEquals(0, ApiClient.search("green", animalOnly = true).total)

        val monke = ApiClient.getTokenDetail(MONKE)
        assertEquals(TokenFamilyContext("monkey", "Monkeys", 2, true, 0, listOf(
            TokenSibling(SPMK, "SPMK", null, 0.00024, -18.2, 1),
        )), monke.family)
    }

    @Test
    fun swapAndWalletCalls() = runBlocking {
        val quote = ApiClient.getQuote(BAPE, "buy", "1")
        assertEquals(17_857.14, quote.data!!.outputAmount, 0.01)
        assertEquals("0.02", quote.data!!.priceImpactPct)
        // An unknown trade type comes back as an unsuccessful response, not as an exception.
        assertEquals(QuoteResponse(false, null, "Invalid type"), ApiClient.getQuote(BAPE, "swap", "1"))

        val sell = ApiClient.prepareSwap("sell", TEST_WALLET_ADDRESS, "150000", BAPE).data!!
        assertEquals(8.4, sell.expectedOutput, 1e-9)
        // The prepared transaction is Base64 text. Decoded, it starts with the side, wallet, mint
        // and amount joined by "|".
        val transaction = String(Base64.decode(sell.transaction, Base64.DEFAULT))
        assertTrue(transaction.startsWith("sell|$TEST_WALLET_ADDRESS|$BAPE|150000|"))
        assertEquals("Invalid wallet address", ApiClient.prepareSwap("buy", " ", "1", BAPE).error)

        assertEquals(6, ApiClient.getTokenMetadata(BAPE).data!!.decimals)
        assertEquals(TokenPriceResponse(true, TokenPriceData(0.0084), null), ApiClient.getTokenPrice(BAPE))
        assertEquals(TokenPriceResponse(false, null, "Unknown token"), ApiClient.getTokenPrice("nope"))
        assertEquals(
            WalletBalance(2.5, 375.0, listOf(WalletToken(BAPE, 150_000_000_000.0, 6, 150_000.0))),
            ApiClient.getWalletBalance(TEST_WALLET_ADDRESS, BAPE).data,
        )
        // An unknown wallet gets a zero balance and no tokens rather than an error.
        assertEquals(WalletBalance(0.0, 0.0, emptyList()), ApiClient.getWalletBalance("unknown").data)
    }

    @Test
    fun httpErrorsBecomeApiExceptions() {
        val notFound = failure { ApiClient.getTokenDetail("nope") }
        assertEquals("Not found" to 404, notFound.message to notFound.statusCode)
        assertEquals("limit must be between 1 and 100", failure { ApiClient.getFeed(limit = 0) }.message)
        // For a bad cursor the exception carries the generic text with the HTTP status.
        assertEquals("Request failed (HTTP 400)", failure { ApiClient.getFeed(cursor = "x") }.message)

        // A second server started with a different key answers ApiClient with 401. The finally
        // block points ApiClient back at the shared backend so later tests are unaffected.
        val otherKey = BackendServer.start(apiKey = "another key")
        try {
            System.setProperty(ApiClient.BASE_URL_PROPERTY, otherKey.baseUrl)
            val unauthorized = failure { ApiClient.getFamilies() }
            assertEquals("Invalid API key" to 401, unauthorized.message to unauthorized.statusCode)
        } finally {
            otherKey.stop()
            TestBackend.pointApiClient()
        }
    }
}
