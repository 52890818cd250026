// Stand-in for the Sign In With Solana payload of the Solana Mobile Wallet Adapter client (see
// MobileWalletAdapter.kt in this folder).
package com.solana.mobilewalletadapter.common.signin

class SignInWithSolana {
    class Payload(val domain: String, val statement: String)
}
