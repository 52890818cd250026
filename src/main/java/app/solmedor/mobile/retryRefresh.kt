/*
 * Calls loadRadarTab with showLoadingIndicator false, exactly as refreshSilently does, forwarding
 * all five state holders as they are.
 */
package app.solmedor.mobile

import androidx.compose.runtime.MutableState

internal suspend fun retryRefresh(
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
