/*
 * Keeps a close-button label and a filter icon as top-level content lambdas, one fixed object
 * each.
 */
package app.solmedor.mobile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val filterSheetCloseContent: @Composable RowScope.() -> Unit = {
  Text(
    text = "Close",
    )
}

/**
 * It has no receiver, so it fits an icon-button slot; the description lets screen readers announce
 * the icon.
 */
internal val filterIcon: @Composable () -> Unit = {
  Icon(
    imageVector = Icons.Filled.FilterList,
    contentDescription = "Filter characters by type",
    tint = MaterialTheme.colorScheme.onSurfaceVariant,
  )
}
