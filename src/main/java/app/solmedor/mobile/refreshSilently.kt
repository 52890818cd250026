/*
 * Calls loadRadarTab with showLoadingIndicator false and passes the five state holders through
 * unchanged, with the same arguments as retryRefresh.
 */
package app.solmedor.mobile

import androidx.compose.runtime.MutableState

internal suspend fun refreshSilently(
    refreshing: MutableState<Boolean>,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    items: MutableState<List<MetaTokenFeedItem>>,
    metaIndex: MutableState<MetaIndex?>
) = loadRadarTab(
    refreshing = refreshing,
    loading = loading,
    error = error,
    items = items,
    metaIndex = metaIndex,
    showLoadingIndicator = false
)
