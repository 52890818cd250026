// Stand-in for the Solana Mobile Wallet Adapter client, which no registry here serves. It holds only
// the members that WalletController calls. With no wallet app on the device (the default) every
// request answers NoWalletFound; a test may put a StandInWallet in place.
package com.solana.mobilewalletadapter.clientlib

import android.net.Uri
import androidx.activity.ComponentActivity
import com.solana.mobilewalletadapter.common.signin.SignInWithSolana
import java.security.MessageDigest
import java.util.UUID

class ActivityResultSender(val activity: ComponentActivity)

class ConnectionIdentity(val identityUri: Uri, val iconUri: Uri, val identityName: String)

sealed class Solana {
    object Mainnet : Solana()
}

class AuthorizedAccount(val publicKey: ByteArray, val accountLabel: String?)

class SignInResult(val publicKey: ByteArray)

class AuthorizationResult(
    val authToken: String,
    val accounts: List<AuthorizedAccount>,
    val signInResult: SignInResult?,
)

class SignAndSendTransactionsResult(val signatures: Array<ByteArray>)

sealed class TransactionResult<T> {
    class Success<T>(val payload: T, val authResult: AuthorizationResult) : TransactionResult<T>()
    class NoWalletFound<T>(val message: String) : TransactionResult<T>()
    class Failure<T>(val message: String?, val e: Exception?) : TransactionResult<T>()
}

/**
 * The wallet app that answers the adapter: one account. Nothing in the app installs one; a test's own
 * call does, through [installed].
 */
class StandInWallet(val publicKey: ByteArray, val accountLabel: String?) {
    /** When set, the wallet declines every request, as a user pressing "Cancel" would. */
    var declines = false
    private val authTokens = mutableSetOf<String>()

    internal fun authorize(authToken: String?): String =
        authToken?.takeIf { it in authTokens } ?: UUID.randomUUID().toString().also { authTokens += it }

    internal fun deauthorize(authToken: String) {
        authTokens -= authToken
    }

    companion object {
        @Volatile
        var installed: StandInWallet? = null
    }
}

/** What a transact block may ask of the wallet once the session is authorized. */
class AdapterOperations internal constructor(private val wallet: StandInWallet) {
    /** The wallet signs each transaction and sends it; a signature is the SHA-512 digest of its bytes. */
    fun signAndSendTransactions(transactions: Array<ByteArray>): SignAndSendTransactionsResult =
        SignAndSendTransactionsResult(
            Array(transactions.size) { MessageDigest.getInstance("SHA-512").digest(transactions[it]) },
        )

    internal fun deauthorize(authToken: String) = wallet.deauthorize(authToken)
}

class MobileWalletAdapter(val connectionIdentity: ConnectionIdentity) {
    var blockchain: Solana = Solana.Mainnet
    var authToken: String? = null

    /** Authorizes (or signs in, with a payload), then runs [block] in the authorized session. */
    suspend fun <T> transact(
        sender: ActivityResultSender,
        signInPayload: SignInWithSolana.Payload? = null,
        block: suspend AdapterOperations.(AuthorizationResult) -> T,
    ): TransactionResult<T> {
        val wallet = StandInWallet.installed ?: return TransactionResult.NoWalletFound("No wallet app found")
        if (wallet.declines) return TransactionResult.Failure("Request declined in the wallet", null)
        val token = wallet.authorize(authToken)
        authToken = token
        val authResult = AuthorizationResult(
            authToken = token,
            accounts = listOf(AuthorizedAccount(wallet.publicKey, wallet.accountLabel)),
            signInResult = signInPayload?.let { SignInResult(wallet.publicKey) },
        )
        return TransactionResult.Success(AdapterOperations(wallet).block(authResult), authResult)
    }

    /** Ends the session: the wallet forgets the auth token. */
    suspend fun disconnect(sender: ActivityResultSender): TransactionResult<Unit> =
        transact(sender) { deauthorize(it.authToken) }.also { authToken = null }
}
