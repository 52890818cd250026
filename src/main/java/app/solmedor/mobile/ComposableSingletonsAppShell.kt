/*
 * Shared slot lambdas for an app shell: a bottom spacer, two empty placeholders and three icons.
 * Each icon passes a description string for accessibility and takes its tint from the current
 * theme.
 */
package app.solmedor.mobile

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Padding is applied before height, so the 80dp is inner height added on top of the navigation bar
 * inset; a 24dp inset gives a 104dp spacer.
 */
internal val bottomNavSpacer: @Composable () -> Unit = {
    Spacer(Modifier.fillMaxWidth().navigationBarsPadding().height(80.dp))
}

// Intentionally empty slot content.
internal val emptyContent: @Composable () -> Unit = {
}

/**
 * The second argument is the content description read by accessibility services, not visible text.
 */
internal val searchIcon: @Composable () -> Unit = {
    Icon(
        Icons.Filled.Search,
        "Search tokens",
        tint = MaterialTheme.colorScheme.onSurfaceVariant
    )
}

/**
 * Tinted like the search icon, so both secondary actions share one muted color.
 */
internal val notificationsIcon: @Composable () -> Unit = {
    Icon(
        Icons.Outlined.Notifications,
        "Notifications (coming soon)",
        tint = MaterialTheme.colorScheme.onSurfaceVariant
    )
}

// Intentionally empty slot content.
internal val emptyActionContent: @Composable () -> Unit = {
}

/**
 * Uses onSurface, not onSurfaceVariant, so the back arrow is drawn with more contrast than the
 * other icons.
 */
internal val backIcon: @Composable () -> Unit = {
    Icon(
        Icons.AutoMirrored.Filled.ArrowBack,
        "Back",
        tint = MaterialTheme.colorScheme.onSurface
    )
}
