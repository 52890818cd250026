/*
 * Calls loadRadarTab with showLoadingIndicator true; that flag is the only difference from
 * refreshSilently and retryRefresh, which pass false.
 */
package app.solmedor.mobile

import androidx.compose.runtime.MutableState

internal suspend fun refreshWithIndicator(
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
    showLoadingIndicator = true
)
