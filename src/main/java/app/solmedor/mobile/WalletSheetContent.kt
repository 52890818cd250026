/*
 * Lays out the wallet sheet's text and its single action in a centered column. Through
 * showProgress, the caller decides whether the user can close the sheet yet.
 */
package app.solmedor.mobile

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Body of the Me tab's wallet sheet: progress while the wallet works, else a Close button. */
@Composable
fun WalletSheetContent(title: String, message: String, showProgress: Boolean, onDone: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp).padding(bottom = 32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(title, style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.onSurface)
        Spacer(Modifier.height(8.dp))
        Text(message, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Spacer(Modifier.height(16.dp))
        // While showProgress is true there is no button, so onDone cannot be triggered from here
        // until the caller clears the flag.
        if (showProgress) {
            CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
        } else {
            Button(onClick = onDone, content = closeButtonContent)
        }
    }
}
