/*
 * Holds Compose content lambdas as top-level values, so callers pass one fixed object into slots
 * rather than a new lambda on each recomposition. Lambdas with a receiver fit button rows; the
 * others fit plain content slots.
 */
package app.solmedor.mobile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * It has no receiver, so it fits any plain content slot; the padding, not the container, sets the
 * chip's size around the label.
 */
internal val ogChipContent: @Composable () -> Unit = {
  Text(
    text = "OG",
    modifier = Modifier.padding(horizontal = 8.dp, vertical = 3.dp),
    style = MaterialTheme.typography.labelSmall,
    color = MaterialTheme.colorScheme.onPrimaryContainer,
  )
}

/**
 * The RowScope receiver matches the content parameter of Material 3 buttons.
 */
internal val closeButtonContent: @Composable RowScope.() -> Unit = {
  Text(
    text = "Close",
    )
}

internal val retryButtonContent: @Composable RowScope.() -> Unit = {
  Text(
    text = "Retry",
    )
}

internal val ctoBadgeContent: @Composable () -> Unit = {
  Row(
    modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // A null description marks the icon as decorative; the CTO text beside it carries the meaning
    // for screen readers.
    Icon(
      imageVector = Icons.Filled.Warning,
      contentDescription = null,
      modifier = Modifier.size(12.dp),
      tint = MaterialTheme.colorScheme.onSecondaryContainer,
    )
    Spacer(modifier = Modifier.width(4.dp))
    Text(
      text = "CTO",
      style = MaterialTheme.typography.labelSmall,
      color = MaterialTheme.colorScheme.onSecondaryContainer,
    )
  }
}
