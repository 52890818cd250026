/*
 * Retries a token-detail load by handing the same loading, error, mint and detail states to
 * loadTokenDetail.
 */
package app.solmedor.mobile

import androidx.compose.runtime.MutableState

internal suspend fun loadTokenDetailRetry(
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
