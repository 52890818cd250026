/*
 * Keeps a Solana wallet session through the mobile wallet adapter and stores it in
 * SharedPreferences so it outlives the process. The adapter is built once and seeded with any
 * stored auth token. connect and signIn authorize through the wallet, persist the key, label and
 * token, and return a WalletState. load rebuilds that state from preferences without contacting
 * the wallet, and disconnect wipes it. Auth failures come back in WalletState.error, while
 * signAndSendTransaction throws on every non-success.
 */
package app.solmedor.mobile

import android.content.SharedPreferences
import android.net.Uri

import com.solana.mobilewalletadapter.clientlib.ActivityResultSender
import com.solana.mobilewalletadapter.clientlib.ConnectionIdentity
import com.solana.mobilewalletadapter.clientlib.MobileWalletAdapter
import com.solana.mobilewalletadapter.clientlib.Solana
import com.solana.mobilewalletadapter.clientlib.TransactionResult
import com.solana.mobilewalletadapter.common.signin.SignInWithSolana

class WalletController(
    private val sender: ActivityResultSender,
    private val prefs: SharedPreferences,
) {
    /**
     * Preferences are read for the token only here, at construction, so a token saved by an
     * earlier session reaches the adapter before its first transact call.
     */
    private val adapter = MobileWalletAdapter(
        connectionIdentity = ConnectionIdentity(
            identityUri = Uri.parse("https://wallet-dapp.example"),
            iconUri = Uri.parse("favicon.ico"),
            identityName = "Fone Radar",
        ),
    ).apply {
        blockchain = Solana.Mainnet
        authToken = prefs.getString(KEY_AUTH_TOKEN, null)
    }

    /**
     * Only signIn passes this payload; connect authorizes without it.
     */
    private val signInPayload = SignInWithSolana.Payload(
        domain = "wallet-dapp.example",
        statement = "Sign in to Fone Radar with your Solana wallet.",
    )

    /**
     * A missing or blank stored key, for example "", gives the default WalletState. Any non-blank
     * key counts as connected, even when no label was stored.
     */
    fun load(): WalletState {
        val publicKey = prefs.getString(KEY_PUBLIC_KEY, null).orEmpty()
        val label = prefs.getString(KEY_ACCOUNT_LABEL, null)
        return if (publicKey.isBlank()) {
            WalletState()
        } else {
            WalletState(publicKey = publicKey, accountLabel = label, connected = true)
        }
    }

    suspend fun connect(): WalletState {
        // The block returns authResult unchanged, and the branches read result.authResult
        // directly.
        return when (val result = adapter.transact(sender) { authResult -> authResult }) {
            is TransactionResult.Success -> {
                // Only the first account is used. An empty list makes error() throw
                // IllegalStateException out of connect instead of producing a WalletState.error.
                val account = result.authResult.accounts.firstOrNull()
                    ?: error("No wallet account returned")
                val publicKey = Base58Codec.encode(account.publicKey)
                // The session is persisted before returning, so a later load() reports the same
                // key and label.
                persistSession(
                    publicKey = publicKey,
                    label = account.accountLabel,
                    authToken = result.authResult.authToken,
                )
                WalletState(publicKey = publicKey, accountLabel = account.accountLabel, connected = true)
            }
            is TransactionResult.NoWalletFound -> {
                WalletState(error = walletErrorMessage(result))
            }
            is TransactionResult.Failure -> {
                WalletState(error = walletErrorMessage(result))
            }
        }
    }

    suspend fun signIn(): WalletState {
        return when (
            val result = adapter.transact(sender, signInPayload) { authResult -> authResult }
        ) {
            is TransactionResult.Success -> {
                val signInResult = result.authResult.signInResult
                val account = result.authResult.accounts.firstOrNull()
                // Prefer the key from the sign-in result, fall back to the first authorized account.
                val publicKeyBytes = signInResult?.publicKey
                    ?: account?.publicKey
                    ?: error("No wallet account returned")
                val publicKey = Base58Codec.encode(publicKeyBytes)
                // The label comes from the first account, if any, so it can be null even when the
                // key came from signInResult.
                persistSession(
                    publicKey = publicKey,
                    label = account?.accountLabel,
                    authToken = result.authResult.authToken,
                )
                WalletState(publicKey = publicKey, accountLabel = account?.accountLabel, connected = true)
            }
            is TransactionResult.NoWalletFound -> {
                WalletState(error = walletErrorMessage(result))
            }
            is TransactionResult.Failure -> {
                WalletState(error = walletErrorMessage(result))
            }
        }
    }

    suspend fun disconnect(): WalletState {
        // The wallet is told first, then the local copy goes. clear() removes every entry in this
        // preferences file, not just the three session keys.
        adapter.disconnect(sender)
        prefs.edit().clear().apply()
        return WalletState()
    }

    suspend fun signAndSendTransaction(transaction: ByteArray): String {
        return when (
            val result = adapter.transact(sender) {
                // A single transaction is wrapped in an array, so only the first returned
                // signature is read.
                signAndSendTransactions(arrayOf(transaction))
            }
        ) {
            is TransactionResult.Success -> {
                val signature = result.payload.signatures.firstOrNull()
                    ?: error("No signature returned from wallet")
                Base58Codec.encode(signature)
            }
            is TransactionResult.NoWalletFound -> {
                // Unlike connect and signIn, failures here throw IllegalStateException carrying
                // the message, so callers must catch it.
                error(walletErrorMessage(result))
            }
            is TransactionResult.Failure -> {
                error(walletErrorMessage(result))
            }
        }
    }

    private fun persistSession(publicKey: String, label: String?, authToken: String?) {
        // putString with null removes that key, so a null label or token replaces a stale one.
        // apply() writes asynchronously.
        prefs.edit()
            .putString(KEY_PUBLIC_KEY, publicKey)
            .putString(KEY_ACCOUNT_LABEL, label)
            .putString(KEY_AUTH_TOKEN, authToken)
            .apply()
    }

    /**
     * The callers never pass Success, but the else branch still gives it a generic message.
     */
    private fun walletErrorMessage(result: TransactionResult<*>): String {
        return when (result) {
            is TransactionResult.NoWalletFound ->
                "No Solana wallet found — install a Solana Mobile wallet app."
            is TransactionResult.Failure -> result.message ?: "Wallet connection failed."
            else -> "Wallet connection failed."
        }
    }

    /**
     * These keys are shared by load, the adapter setup and persistSession, so renaming one orphans
     * already stored sessions.
     */
    private companion object {
        const val KEY_PUBLIC_KEY = "public_key"
        const val KEY_ACCOUNT_LABEL = "account_label"
        const val KEY_AUTH_TOKEN = "auth_token"
    }
}
