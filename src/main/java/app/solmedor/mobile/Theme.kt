/*
 * Defines the app's dark Material 3 color scheme and the theme composable that hands it to every
 * screen through MaterialTheme.colorScheme.
 */
package app.solmedor.mobile

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** The app's background; it is also the scheme's background, so content on it takes onBackground. */
val monkeBackground = Color(0xFF0E0F13)

/**
 * Roles not named here keep darkColorScheme's defaults. surface and surfaceContainerLow share one
 * value, as do surfaceVariant and surfaceContainerHigh, and onSurface matches onBackground.
 */
private val monkeColors = darkColorScheme(
    primary = Color(0xFFF5A623),
    onPrimary = Color(0xFF1E1400),
    primaryContainer = Color(0xFF4A3410),
    onPrimaryContainer = Color(0xFFFFDDB0),
    secondary = Color(0xFF6FD68A),
    onSecondary = Color(0xFF00210C),
    secondaryContainer = Color(0xFF1F3A26),
    onSecondaryContainer = Color(0xFFB8F0C4),
    background = monkeBackground,
    onBackground = Color(0xFFE8E6E3),
    surface = Color(0xFF16181D),
    onSurface = Color(0xFFE8E6E3),
    surfaceVariant = Color(0xFF23262E),
    onSurfaceVariant = Color(0xFFA9ADB8),
    surfaceContainer = Color(0xFF1B1D24),
    surfaceContainerLow = Color(0xFF16181D),
    surfaceContainerHigh = Color(0xFF23262E),
    error = Color(0xFFFF6B6B),
    onError = Color(0xFF370000),
)

/** Dark Material 3 theme of the whole app. */
@Composable
fun SolmeDorTheme(content: @Composable () -> Unit) {
    // Typography and shapes stay the Material defaults; only the colors are replaced.
    MaterialTheme(colorScheme = monkeColors, content = content)
}
