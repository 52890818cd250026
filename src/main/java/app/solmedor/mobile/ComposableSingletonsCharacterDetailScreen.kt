/*
 * Row-scoped button content for a quote action, showing only a text label.
 */
package app.solmedor.mobile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val getQuoteButtonContent: @Composable RowScope.() -> Unit = {
    Text("Get Quote")
}
