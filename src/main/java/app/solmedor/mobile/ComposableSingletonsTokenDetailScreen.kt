/*
 * Keeps three button labels as top-level RowScope content lambdas, each one fixed object passed to
 * button content slots.
 */
package app.solmedor.mobile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val openButtonContent: @Composable RowScope.() -> Unit = {
  Text(
    text = "Open",
    style = MaterialTheme.typography.labelMedium,
    )
}

/**
 * The explicit colour overrides the button's default content colour for this label.
 */
internal val viewOnExplorerButtonContent: @Composable RowScope.() -> Unit = {
  Text(
    text = "View on Solana Explorer",
    color = MaterialTheme.colorScheme.onPrimaryContainer,
    )
}

internal val dismissButtonContent: @Composable RowScope.() -> Unit = {
  Text(
    text = "Dismiss",
    )
}
