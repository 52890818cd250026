/*
 * Wraps a JSON-over-HTTP backend for a token feed, token families, search, token detail, swap
 * quoting and preparation, and wallet balances, and turns each response into typed objects. Each
 * public call builds a list of encoded query pairs or a JSON body, then passes it through get or
 * post, which read the base URL on every call, and then through request, which does the blocking
 * connection work on the IO dispatcher. request returns the body text or throws ApiException.
 * Feed, family, search and detail calls send the key header and parse the body directly. Swap,
 * metadata, price and balance calls skip the key, go through parseSuccessData, and report a
 * success=false envelope as a response object carrying an error string instead of throwing.
 */
package app.solmedor.mobile

import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds no mutable state, and the system property is read on every request, so setting
 * BASE_URL_PROPERTY at runtime affects every later call.
 */
object ApiClient {
    private const val API_KEY = "YOUR_API_KEY"
    private const val BASE_URL = "https://backend.example/api"

    /** JVM system property that points the client at another backend; unset, BASE_URL is used. */
    const val BASE_URL_PROPERTY = "fone.radar.api.url"
    /**
     * Used as both the connect timeout and the per-read timeout, so a response that trickles in
     * can take longer than this in total.
     */
    private const val TIMEOUT_MS = 25000

    /**
     * The cursor is URL-encoded, but limit is an Int and is written as is, for example
     * "limit=50&cursor=abc". The feed is a protected call.
     */
    suspend fun getFeed(limit: Int = 50, cursor: String? = null): FeedResponse {
        val q = mutableListOf("limit=$limit")
        if (cursor != null) q += "cursor=${URLEncoder.encode(cursor, "UTF-8")}"
        val json = JSONObject(
            get(
                "feed",
                q,
                true,
            ),
        )
        // A missing data array yields an empty list, while an element that is not an object makes
        // getJSONObject throw.
        val data = json.optJSONArray("data") ?: JSONArray()
        val items = (0 until data.length()).map { parseFeedItem(data.getJSONObject(it)) }
        // A missing metaIndex object gives zero totals and counts, and a null topFamilyName.
        val metaObj = json.optJSONObject("metaIndex") ?: JSONObject()
        val metaIndex = MetaIndex(
            totalMarketCap = metaObj.optDouble("totalMarketCap", 0.0),
            totalVolume24h = metaObj.optDouble("totalVolume24h", 0.0),
            tokenCount = metaObj.optInt("tokenCount", 0),
            topFamilyName = metaObj.optString("topFamilyName").ifBlank { null },
        )
        // A JSON null and a blank string both give a null nextCursor, so null is the only signal
        // that there is no further page.
        return FeedResponse(
            data = items,
            metaIndex = metaIndex,
            nextCursor = if (json.isNull("nextCursor")) null else json.optString("nextCursor").ifBlank { null },
        )
    }

    /**
     * Each family's optional ogToken stays null when the object is absent, while nested tokens
     * default to an empty list.
     */
    suspend fun getFamilies(): FamiliesResponse {
        val json = JSONObject(get("feed/families", isProtected = true))
        val arr = json.optJSONArray("families") ?: JSONArray()
        val families = (0 until arr.length()).map { i ->
            val f = arr.getJSONObject(i)
            val ogObj = f.optJSONObject("ogToken")
            val og = ogObj?.let {
                FamilyOgToken(
                    mintAddress = it.optString("mintAddress"),
                    symbol = it.optString("symbol"),
                    imageUri = it.optString("imageUri").ifBlank { null },
                    price = it.optDouble("price", 0.0),
                )
            }
            // Without an ageRangeHours object, both min and max become 0.0.
            val rangeObj = f.optJSONObject("ageRangeHours") ?: JSONObject()
            val tokensArr = f.optJSONArray("tokens") ?: JSONArray()
            val tokens = (0 until tokensArr.length()).map { j ->
                val t = tokensArr.getJSONObject(j)
                FamilyToken(
                    mintAddress = t.optString("mintAddress"),
                    symbol = t.optString("symbol"),
                    imageUri = t.optString("imageUri").ifBlank { null },
                    price = t.optDouble("price", 0.0),
                    priceChange24h = t.optDouble("priceChange24h", 0.0),
                    ageHours = t.optDouble("ageHours", 0.0),
                    copyRank = t.optInt("copyRank", 0),
                )
            }
            TokenFamily(
                id = f.optString("id"),
                name = f.optString("name"),
                size = f.optInt("size", 0),
                ogToken = og,
                aggregateMarketCap = f.optDouble("aggregateMarketCap", 0.0),
                aggregateVolume24h = f.optDouble("aggregateVolume24h", 0.0),
                ageRangeHoursMin = rangeObj.optDouble("min", 0.0),
                ageRangeHoursMax = rangeObj.optDouble("max", 0.0),
                tokens = tokens,
            )
        }
        return FamiliesResponse(families)
    }

    /**
     * The boolean is written literally as true or false, and only the free-text query is encoded.
     */
    suspend fun search(q: String, animalOnly: Boolean): SearchResponse {
        val params = listOf(
            "q=${URLEncoder.encode(q, "UTF-8")}",
            "animalOnly=$animalOnly",
        )
        val json = JSONObject(get("search", params, true))
        val arr = json.optJSONArray("tokens") ?: JSONArray()
        val results = (0 until arr.length()).map { i ->
            val t = arr.getJSONObject(i)
            SearchTokenResult(
                mintAddress = t.optString("mintAddress"),
                name = t.optString("name"),
                symbol = t.optString("symbol"),
                imageUri = t.optString("imageUri").ifBlank { null },
                marketCap = t.optDouble("marketCap", 0.0),
                price = t.optDouble("price", 0.0),
                priceChange24h = t.optDouble("priceChange24h", 0.0),
                themeWords = parseStringArray(t.optJSONArray("themeWords")),
                familyName = t.optString("familyName").ifBlank { null },
            )
        }
        // When the server omits total, it falls back to the number of parsed tokens, so three
        // results with no total report 3.
        return SearchResponse(tokens = results, total = json.optInt("total", results.size))
    }

    /**
     * The mint is encoded into a single path segment. A missing family object still produces a
     * TokenFamilyContext, with an empty id and name, zero counts, and no siblings.
     */
    suspend fun getTokenDetail(mint: String): TokenDetail {
        val enc = URLEncoder.encode(mint, "UTF-8")
        val json = JSONObject(get("tokens/$enc", isProtected = true))
        val fam = json.optJSONObject("family") ?: JSONObject()
        val siblingsArr = fam.optJSONArray("siblings") ?: JSONArray()
        return TokenDetail(
            mintAddress = json.optString("mintAddress"),
            poolAddress = json.optString("poolAddress"),
            name = json.optString("name"),
            symbol = json.optString("symbol"),
            imageUri = json.optString("imageUri").ifBlank { null },
            description = json.optString("description").ifBlank { null },
            price = json.optDouble("price", 0.0),
            priceChange24h = json.optDouble("priceChange24h", 0.0),
            marketCap = json.optDouble("marketCap", 0.0),
            volume24h = json.optDouble("volume24h", 0.0),
            liquidity = json.optDouble("liquidity", 0.0),
            ageHours = json.optDouble("ageHours", 0.0),
            venue = json.optString("venue", "other"),
            sourceUrl = json.optString("sourceUrl").ifBlank { null },
            family = TokenFamilyContext(
                id = fam.optString("id"),
                name = fam.optString("name"),
                size = fam.optInt("size", 0),
                original = fam.optBoolean("original", false),
                copyRank = fam.optInt("copyRank", 0),
                siblings = (0 until siblingsArr.length()).map { i ->
                    val s = siblingsArr.getJSONObject(i)
                    TokenSibling(
                        mintAddress = s.optString("mintAddress"),
                        symbol = s.optString("symbol"),
                        imageUri = s.optString("imageUri").ifBlank { null },
                        price = s.optDouble("price", 0.0),
                        priceChange24h = s.optDouble("priceChange24h", 0.0),
                        copyRank = s.optInt("copyRank", 0),
                    )
                },
            ),
            themeWords = parseStringArray(json.optJSONArray("themeWords")),
            ctoFlag = json.optBoolean("ctoFlag", false),
        )
    }

    /**
     * Unprotected call. type and amount travel as strings, and each is encoded separately.
     */
    suspend fun getQuote(
        tokenMint: String,
        type: String,
        amount: String,
    ): QuoteResponse {
        val q = listOf(
            "tokenMint=${URLEncoder.encode(tokenMint, "UTF-8")}",
            "type=${URLEncoder.encode(type, "UTF-8")}",
            "amount=${URLEncoder.encode(amount, "UTF-8")}",
        )
        val body = get("swap/quote", q, false)
        val (data, error) = parseSuccessData(body)
        // The fallback "Quote failed" appears only when the server reports success but sends no
        // data object, because parseSuccessData already supplies "Request failed" for any
        // unsuccessful envelope that lacks an error.
        return if (data == null) {
            QuoteResponse(false, null, error ?: "Quote failed")
        } else {
            QuoteResponse(
                true,
                QuoteData(
                    type = data.optString("type", type),
                    inputAmount = data.optDouble("inputAmount", 0.0),
                    outputAmount = data.optDouble("outputAmount", 0.0),
                    inputMint = data.optString("inputMint", ""),
                    outputMint = data.optString("outputMint", ""),
                    priceImpactPct = data.optString("priceImpactPct").ifBlank { null },
                ),
                null,
            )
        }
    }

    /**
     * side goes straight into the path, so "buy" posts to swap/prepare-buy. The other three values
     * go in the JSON body.
     */
    suspend fun prepareSwap(
        side: String,
        walletAddress: String,
        amount: String,
        tokenMint: String,
    ): PrepareSwapResponse {
        val body = JSONObject()
            .put("walletAddress", walletAddress)
            .put("amount", amount)
            .put("tokenMint", tokenMint)
        val resp = post("swap/prepare-$side", body, false)
        val (data, error) = parseSuccessData(resp)
        return if (data == null) {
            PrepareSwapResponse(false, null, error ?: "Failed to prepare transaction")
        } else {
            PrepareSwapResponse(
                true,
                PrepareSwapData(
                    transaction = data.optString("transaction"),
                    recentBlockhash = data.optString("recentBlockhash"),
                    inputAmount = data.optDouble("inputAmount", 0.0),
                    expectedOutput = data.optDouble("expectedOutput", 0.0),
                    inputMint = data.optString("inputMint", ""),
                    outputMint = data.optString("outputMint", ""),
                ),
                null,
            )
        }
    }

    /**
     * decimals defaults to 6 when absent, and tokenProgram defaults to an empty string.
     */
    suspend fun getTokenMetadata(tokenMint: String): TokenMetadataResponse {
        val q = listOf("tokenMint=${URLEncoder.encode(tokenMint, "UTF-8")}")
        val body = get("swap/token-metadata", q, false)
        val (data, error) = parseSuccessData(body)
        return if (data == null) {
            TokenMetadataResponse(false, null, error ?: "Failed to load metadata")
        } else {
            TokenMetadataResponse(
                true,
                TokenMetadataData(
                    mintAddress = data.optString("mintAddress"),
                    decimals = data.optInt("decimals", 6),
                    tokenProgram = data.optString("tokenProgram", ""),
                ),
                null,
            )
        }
    }

    suspend fun getTokenPrice(tokenMint: String): TokenPriceResponse {
        val q = listOf("tokenMint=${URLEncoder.encode(tokenMint, "UTF-8")}")
        val body = get("swap/token-price", q, false)
        val (data, error) = parseSuccessData(body)
        return if (data == null) {
            TokenPriceResponse(false, null, error ?: "Failed to load price")
        } else {
            TokenPriceResponse(true, TokenPriceData(data.optDouble("price", 0.0)), null)
        }
    }

    /**
     * tokenMint is optional. Without it, only the wallet parameter is sent.
     */
    suspend fun getWalletBalance(
        wallet: String,
        tokenMint: String? = null,
    ): WalletBalanceResponse {
        val q = mutableListOf("wallet=${URLEncoder.encode(wallet, "UTF-8")}")
        if (tokenMint != null) {
            q += "tokenMint=${URLEncoder.encode(tokenMint, "UTF-8")}"
        }
        val body = get("wallet/balance", q, false)
        val (data, error) = parseSuccessData(body)
        return if (data == null) {
            WalletBalanceResponse(false, null, error ?: "Failed to load balance")
        } else {
            val tokensArr = data.optJSONArray("tokens") ?: JSONArray()
            val tokens = (0 until tokensArr.length()).map { i ->
                val t = tokensArr.getJSONObject(i)
                WalletToken(
                    mintAddress = t.optString("mintAddress"),
                    balance = t.optDouble("balance", 0.0),
                    decimals = t.optInt("decimals", 0),
                    uiAmount = t.optDouble("uiAmount", 0.0),
                )
            }
            WalletBalanceResponse(
                true,
                WalletBalance(
                    sol = data.optDouble("sol", 0.0),
                    solUsd = if (data.has("solUsd") && !data.isNull("solUsd")) data.optDouble("solUsd") else null,
                    tokens = tokens,
                ),
                null,
            )
        }
    }

    /**
     * Query entries must already be encoded. They are joined with '&' after a '?', and the '?' is
     * omitted when the list is empty, for example "feed?limit=50".
     */
    private suspend fun get(path: String, query: List<String> = emptyList(), isProtected: Boolean): String {
        val q = if (query.isEmpty()) "" else "?" + query.joinToString("&")
        val url = URL("${System.getProperty(BASE_URL_PROPERTY, BASE_URL)}/$path$q")
        return request(url, "GET", null, isProtected)
    }

    /**
     * The path gets no query string, and the JSON object is serialised into the request body.
     */
    private suspend fun post(path: String, body: JSONObject, isProtected: Boolean): String {
        val url = URL("${System.getProperty(BASE_URL_PROPERTY, BASE_URL)}/$path")
        return request(url, "POST", body.toString(), isProtected)
    }

    // Only protected endpoints carry the API key header.
    private suspend fun request(url: URL, method: String, body: String?, isProtected: Boolean): String {
        // All connection and stream work runs on the IO dispatcher, so a caller on the main thread
        // only suspends.
        return withContext(Dispatchers.IO) {
            val conn = (url.openConnection() as HttpURLConnection).apply {
                requestMethod = method
                connectTimeout = TIMEOUT_MS
                readTimeout = TIMEOUT_MS
                // Headers must be set before the output stream is opened, since the connection is
                // established at that point and later header changes are rejected.
                setRequestProperty("Accept", "application/json")
                if (isProtected) {
                    setRequestProperty("x-api-key", API_KEY)
                }
                if (body != null) {
                    // doOutput has to be true before outputStream is requested, and the body is
                    // written as UTF-8 bytes.
                    doOutput = true
                    setRequestProperty("Content-Type", "application/json")
                    outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
                }
            }
            // Reading responseCode completes the exchange. inputStream throws for error statuses,
            // which is why non-2xx responses read errorStream instead.
            val code = conn.responseCode
            val stream = if (code in 200..299) conn.inputStream else conn.errorStream
            // errorStream can be null when there is no body, so the text falls back to an empty
            // string.
            val text = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() } ?: ""
            conn.disconnect()
            if (code in 200..299) {
                text
            } else if (code == 401) {
                throw ApiException("Invalid API key", code)
            } else if (code == 404) {
                throw ApiException("Not found", code)
            } else {
                val msg = runCatching { JSONObject(text).optString("error", "Request failed") }
                    .getOrElse { "Request failed (HTTP $code)" }
                throw ApiException(msg, code)
            }
        }
    }

    /**
     * In the code here, statusCode is always an HTTP status, because every throw site passes one.
     */
    class ApiException(message: String, val statusCode: Int = 0) : Exception(message)

    /**
     * A 2xx body that is not JSON makes the JSONObject constructor throw. A missing success flag
     * counts as failure. Success without a data object returns (null, null), which callers replace
     * with their own default message.
     */
    private fun parseSuccessData(body: String): Pair<JSONObject?, String?> {
        val json = JSONObject(body)
        return if (json.optBoolean("success", false)) {
            json.optJSONObject("data") to null
        } else {
            null to json.optString("error", "Request failed")
        }
    }

    /**
     * Entries are read with optString, and blank ones are dropped, so ["cat", "", "dog"] becomes
     * ["cat", "dog"]. A null array gives an empty list.
     */
    private fun parseStringArray(arr: JSONArray?): List<String> {
        if (arr == null) return emptyList()
        return (0 until arr.length()).map { arr.optString(it) }.filter { it.isNotBlank() }
    }

    /**
     * Maps one feed element. Unlike imageUri and sourceUrl, a missing familyId or familyName stays
     * an empty string rather than null, and venue defaults to "other".
     */
    private fun parseFeedItem(j: JSONObject): MetaTokenFeedItem = MetaTokenFeedItem(
        id = j.optString("id"),
        mintAddress = j.optString("mintAddress"),
        name = j.optString("name"),
        symbol = j.optString("symbol"),
        imageUri = j.optString("imageUri").ifBlank { null },
        familyId = j.optString("familyId"),
        familyName = j.optString("familyName"),
        familySize = j.optInt("familySize", 0),
        themeWords = parseStringArray(j.optJSONArray("themeWords")),
        ctoFlag = j.optBoolean("ctoFlag", false),
        original = j.optBoolean("original", false),
        copyRank = j.optInt("copyRank", 0),
        price = j.optDouble("price", 0.0),
        priceChange24h = j.optDouble("priceChange24h", 0.0),
        marketCap = j.optDouble("marketCap", 0.0),
        volume24h = j.optDouble("volume24h", 0.0),
        liquidity = j.optDouble("liquidity", 0.0),
        ageHours = j.optDouble("ageHours", 0.0),
        venue = j.optString("venue", "other"),
        sourceUrl = j.optString("sourceUrl").ifBlank { null },
    )
}
