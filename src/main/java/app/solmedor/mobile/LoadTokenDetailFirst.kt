/*
 * Loads token detail for the first time by passing the caller's loading, error, mint and detail
 * states straight to loadTokenDetail.
 */
package app.solmedor.mobile

import androidx.compose.runtime.MutableState

internal suspend fun loadTokenDetailFirst(
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    mint: String,
    detail: MutableState<TokenDetail?>,
) = loadTokenDetail(
    loading = loading,
    error = error,
    mint = mint,
    detail = detail,
)
