// Stand-in for the app's backend, used by the tests and the start command: a small local HTTP
// server answering the paths ApiClient calls, each response computed from data.json and the request.
package app.solmedor.mobile.backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.math.BigDecimal
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.Base64
import java.util.Locale
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong
import org.json.JSONArray
import org.json.JSONObject

/**
 * A family's OG is its earliest launch (largest ageHours, copyRank 0); later launches get 1, 2, … by
 * decreasing ageHours. Search's animalOnly keeps the families marked "animal" in the data file.
 */
class BackendServer private constructor(private val apiKey: String?, dataFile: File) {
    private val root = JSONObject(dataFile.readText())
    private val solPrice = root.getDouble("solPriceUsd")
    private val tokens = root.getJSONArray("tokens").objects().map(::Token)
    private val families = root.getJSONArray("families").objects()
        .map { f -> Family(f, tokens.filter { it.familyId == f.getString("id") }) }
        .filter { it.tokens.isNotEmpty() }
    private val byMint = tokens.associateBy { it.mint }
    private val byCap = tokens.sortedWith(compareByDescending<Token> { it.marketCap }.thenBy { it.mint })
    private val wallets = root.getJSONObject("wallets")
    private val counter = AtomicLong()
    private val pool = Executors.newFixedThreadPool(4) { Thread(it, "backend-stub").apply { isDaemon = true } }
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0).apply {
        createContext("/") { ex ->
            try {
                send(ex, route(ex))
            } finally {
                ex.close()
            }
        }
        setExecutor(pool)
        start()
    }

    val baseUrl = "http://127.0.0.1:${server.address.port}/api"

    fun stop() {
        server.stop(0)
        pool.shutdownNow()
    }

    private class Token(val json: JSONObject) {
        val mint: String = json.getString("mintAddress")
        val familyId: String = json.getString("familyId")
        val price = json.getDouble("price")
        val marketCap = json.getDouble("marketCap")
        val volume = json.getDouble("volume24h")
        val ageHours = json.getDouble("ageHours")
        lateinit var family: Family
        var copyRank = 0

        fun pick(vararg keys: String) = JSONObject().also { o -> keys.forEach { o.put(it, json.get(it)) } }

        fun matches(needle: String): Boolean {
            val words = json.getJSONArray("themeWords").let { a -> (0 until a.length()).map(a::getString) }
            return (words + json.getString("name") + json.getString("symbol"))
                .any { needle in it.lowercase(Locale.ROOT) }
        }
    }

    private class Family(json: JSONObject, members: List<Token>) {
        val id: String = json.getString("id")
        val name: String = json.getString("name")
        val animal = json.getBoolean("animal")
        val tokens = members.sortedWith(compareByDescending<Token> { it.ageHours }.thenBy { it.mint })
        val marketCap = tokens.sumOf { it.marketCap }

        init {
            tokens.forEachIndexed { i, t ->
                t.family = this
                t.copyRank = i
            }
        }
    }

    private class Reply(val status: Int, val body: String, val type: String = "application/json")

    /** A swap or wallet failure, answered as HTTP 200 with success false. */
    private class Fail(message: String) : Exception(message)

    /** Amounts for one side of a swap; the checks run in the order amount, token, type. */
    private inner class Trade(val side: String, mint: String?, rawAmount: String?) {
        val amount = rawAmount?.toDoubleOrNull()?.takeIf { it > 0 && it.isFinite() } ?: throw Fail("Invalid amount")
        val token = token(mint)
        val buy = if (side == "buy" || side == "sell") side == "buy" else throw Fail("Invalid type")
        val inputMint = if (buy) SOL_MINT else token.mint
        val outputMint = if (buy) token.mint else SOL_MINT
        val output = if (buy) amount * solPrice / token.price else amount * token.price / solPrice
        val usd = if (buy) amount * solPrice else amount * token.price

        fun json(outputKey: String) = JSONObject().put("inputAmount", amount).put(outputKey, output)
            .put("inputMint", inputMint).put("outputMint", outputMint)
    }

    private fun send(ex: HttpExchange, reply: Reply) {
        val bytes = reply.body.toByteArray()
        ex.responseHeaders.set("Content-Type", "${reply.type}; charset=utf-8")
        ex.sendResponseHeaders(reply.status, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun route(ex: HttpExchange): Reply {
        val raw = ex.requestURI.rawPath
        if (!raw.startsWith("/api/")) return error(404, "Not found")
        val path = raw.substring(5)
        val q = ex.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }
            .associate { decode(it.substringBefore('=')) to decode(it.substringAfter('=', "")) }
        val key = "${ex.requestMethod} $path"
        val mint = if (key.startsWith("GET tokens/") && path.indexOf('/', 7) < 0) decode(path.substring(7)) else null
        if ((key in PROTECTED || mint != null) && !authorized(ex)) return error(401, "Invalid API key")
        return try {
            when (key) {
                "GET feed" -> feed(q)
                "GET feed/families" -> families()
                "GET search" -> search(q)
                "GET swap/quote" -> quote(q)
                "POST swap/prepare-buy" -> prepare("buy", ex)
                "POST swap/prepare-sell" -> prepare("sell", ex)
                "GET swap/token-metadata" -> metadata(q["tokenMint"])
                "GET swap/token-price" -> price(q["tokenMint"])
                "GET wallet/balance" -> balance(q)
                else -> if (mint != null) detail(mint) else error(404, "Not found")
            }
        } catch (e: Fail) {
            Reply(200, JSONObject().put("success", false).put("error", e.message).toString())
        }
    }

    private fun authorized(ex: HttpExchange): Boolean {
        val given = ex.requestHeaders.getFirst("x-api-key") ?: return false
        return apiKey == null || given == apiKey
    }

    private fun feed(q: Map<String, String>): Reply {
        val limit = (q["limit"] ?: "50").toIntOrNull()?.takeIf { it in 1..100 }
            ?: return error(400, "limit must be between 1 and 100")
        val offset = (q["cursor"] ?: "0").toIntOrNull()?.takeIf { it in 0..tokens.size }
            ?: return Reply(400, "Invalid cursor", "text/plain")
        val meta = JSONObject().put("totalMarketCap", tokens.sumOf { it.marketCap })
            .put("totalVolume24h", tokens.sumOf { it.volume }).put("tokenCount", tokens.size)
            .put("topFamilyName", families.maxByOrNull { it.marketCap }?.name)
        val body = JSONObject().put("data", JSONArray(byCap.drop(offset).take(limit).map(::feedItem)))
            .put("metaIndex", meta)
        body.put("nextCursor", if (offset + limit < tokens.size) "${offset + limit}" else JSONObject.NULL)
        return json(body)
    }

    private fun feedItem(t: Token) = t.pick(
        "mintAddress", "name", "symbol", "imageUri", "familyId", "themeWords", "ctoFlag", "price",
        "priceChange24h", "marketCap", "volume24h", "liquidity", "ageHours", "venue", "sourceUrl",
    ).put("id", t.mint).put("familyName", t.family.name).put("familySize", t.family.tokens.size)
        .put("original", t.copyRank == 0).put("copyRank", t.copyRank)

    private fun families(): Reply {
        val list = families.sortedByDescending { it.marketCap }.map { f ->
            val og = f.tokens.first()
            JSONObject().put("id", f.id).put("name", f.name).put("size", f.tokens.size)
                .put("ogToken", og.pick("mintAddress", "symbol", "imageUri", "price"))
                .put("aggregateMarketCap", f.marketCap).put("aggregateVolume24h", f.tokens.sumOf { it.volume })
                .put("ageRangeHours", JSONObject().put("min", f.tokens.last().ageHours).put("max", og.ageHours))
                .put("tokens", JSONArray(f.tokens.map { sibling(it).put("ageHours", it.ageHours) }))
        }
        return json(JSONObject().put("families", JSONArray(list)))
    }

    private fun sibling(t: Token) =
        t.pick("mintAddress", "symbol", "imageUri", "price", "priceChange24h").put("copyRank", t.copyRank)

    private fun search(q: Map<String, String>): Reply {
        val needle = q["q"].orEmpty().trim().lowercase(Locale.ROOT)
        val animalOnly = q["animalOnly"] == "true"
        val hits = byCap.filter { needle.isNotEmpty() && (!animalOnly || it.family.animal) && it.matches(needle) }
        val results = hits.map {
            it.pick("mintAddress", "name", "symbol", "imageUri", "marketCap", "price", "priceChange24h", "themeWords")
                .put("familyName", it.family.name)
        }
        return json(JSONObject().put("tokens", JSONArray(results)).put("total", hits.size))
    }

    private fun detail(mint: String): Reply {
        val t = byMint[mint] ?: return error(404, "Token not found")
        val family = JSONObject().put("id", t.family.id).put("name", t.family.name).put("size", t.family.tokens.size)
            .put("original", t.copyRank == 0).put("copyRank", t.copyRank)
            .put("siblings", JSONArray(t.family.tokens.filter { it !== t }.map(::sibling)))
        val body = t.pick(
            "mintAddress", "poolAddress", "name", "symbol", "imageUri", "description", "price", "priceChange24h",
            "marketCap", "volume24h", "liquidity", "ageHours", "venue", "sourceUrl", "themeWords", "ctoFlag",
        )
        return json(body.put("family", family))
    }

    private fun quote(q: Map<String, String>): Reply {
        val t = Trade(q["type"].orEmpty(), q["tokenMint"], q["amount"])
        val impact = String.format(Locale.US, "%.2f", t.usd / t.token.json.getDouble("liquidity") * 100)
        return ok(t.json("outputAmount").put("type", t.side).put("priceImpactPct", impact))
    }

    private fun prepare(side: String, ex: HttpExchange): Reply {
        val body = runCatching { JSONObject(ex.requestBody.readBytes().decodeToString()) }
            .getOrElse { throw Fail("Invalid request") }
        val wallet = body.optString("walletAddress").ifBlank { throw Fail("Invalid wallet address") }
        val amount = body.optString("amount")
        val t = Trade(side, body.optString("tokenMint"), amount)
        val request = "$side|$wallet|${t.token.mint}|$amount"
        val seed = "$request|${counter.incrementAndGet()}|${System.nanoTime()}"
        // Each SHA-256 byte picks a base58 letter, giving a 32-character blockhash-like string.
        val blockhash = MessageDigest.getInstance("SHA-256").digest(seed.toByteArray())
            .joinToString("") { "${BASE58[(it.toInt() and 0xff) % 58]}" }
        val tx = Base64.getEncoder().encodeToString("$request|$blockhash".toByteArray())
        return ok(t.json("expectedOutput").put("transaction", tx).put("recentBlockhash", blockhash))
    }

    private fun metadata(mint: String?): Reply = ok(
        if (mint == SOL_MINT) {
            JSONObject().put("mintAddress", SOL_MINT).put("decimals", 9).put("tokenProgram", TOKEN_PROGRAM)
        } else {
            token(mint).pick("mintAddress", "decimals", "tokenProgram")
        },
    )

    private fun price(mint: String?): Reply =
        ok(JSONObject().put("price", if (mint == SOL_MINT) solPrice else token(mint).price))

    /** All holdings of the wallet, or just tokenMint's (zero if not held; none if the mint is unknown). */
    private fun balance(q: Map<String, String>): Reply {
        val address = q["wallet"]?.takeIf { it.isNotBlank() } ?: throw Fail("Missing wallet")
        val wallet = wallets.optJSONObject(address)
        val holdings = wallet?.optJSONObject("holdings") ?: JSONObject()
        val mint = q["tokenMint"]
        val rows = tokens.filter { if (mint == null) holdings.has(it.mint) else it.mint == mint }.map { t ->
            val ui = holdings.optDouble(t.mint, 0.0)
            val decimals = t.json.getInt("decimals")
            JSONObject().put("mintAddress", t.mint).put("decimals", decimals).put("uiAmount", ui)
                .put("balance", BigDecimal.valueOf(ui).movePointRight(decimals).toLong())
        }
        val sol = wallet?.optDouble("sol", 0.0) ?: 0.0
        return ok(JSONObject().put("sol", sol).put("solUsd", sol * solPrice).put("tokens", JSONArray(rows)))
    }

    private fun token(mint: String?) = byMint[mint] ?: throw Fail("Unknown token")

    private fun json(body: JSONObject) = Reply(200, body.toString())

    private fun ok(data: JSONObject) = json(JSONObject().put("success", true).put("data", data))

    private fun error(status: Int, message: String) = Reply(status, JSONObject().put("error", message).toString())

    companion object {
        private const val SOL_MINT = "So11111111111111111111111111111111111111112"
        private const val TOKEN_PROGRAM = "TokenkegQfeZyiNwAJbNbGKPFXCWuBvf9Ss623VQ5DA"
        private const val BASE58 = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz"
        private val PROTECTED = setOf("GET feed", "GET feed/families", "GET search")

        /**
         * Starts on 127.0.0.1, a free port (port 0). apiKey null: any x-api-key header value passes;
         * non-null: it must equal this.
         */
        fun start(apiKey: String? = null, dataFile: File = File("stubs/backend/data.json")): BackendServer =
            BackendServer(apiKey, dataFile)

        private fun JSONArray.objects() = (0 until length()).map { getJSONObject(it) }

        private fun decode(s: String): String = URLDecoder.decode(s, "UTF-8")
    }
}
