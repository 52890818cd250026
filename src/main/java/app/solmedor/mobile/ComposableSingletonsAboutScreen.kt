/*
 * Prebuilt composable lambdas for an about screen: three text blocks and three row contents for
 * link buttons. As top-level vals they are created once and reused, so passing them as slot
 * content does not allocate a new lambda per composition. All three text blocks use the theme's
 * onSurfaceVariant color and bodyMedium style. The row contents take a RowScope receiver, so they
 * can only be passed where a Row-scoped content slot is expected.
 */
package app.solmedor.mobile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Color and style are read from MaterialTheme when composed, so the paragraph follows whichever
 * theme is active at the call site.
 */
internal val aboutDescription: @Composable () -> Unit = {
    Text(
        "Fone Radar is a Solana Mobile desk for the animal-persona meta \u2014 today's tokens themed around apes, monkeys, frogs, cats, and other animal characters. It clusters tokens into character families, shows a live Meta Index, ranks OG vs copies by launch age, flags CTO launches, and gives you a real Jupiter quote + wallet-approved swap path inside every token page.",
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodyMedium
    )
}

/**
 * The bullet characters and newlines sit inside one string, so the list is a single Text that
 * wraps and scrolls as one block, not as separate items.
 */
internal val supportedSources: @Composable () -> Unit = {
    Text(
        "\u2022 DexScreener \u2014 token profiles, pairs, and market data\n\u2022 Jupiter \u2014 swap quotes and prepared transactions\n\u2022 Solana RPC \u2014 wallet balances",
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodyMedium
    )
}

/**
 * Four bullet lines in one Text, styled exactly like the two blocks above.
 */
internal val disclaimerText: @Composable () -> Unit = {
    Text(
        "\u2022 The Meta Index is a heuristic aggregate of family market caps and volumes \u2014 not an official index.\n\u2022 \"OG\" vs \"copy\" is a launch-order heuristic (earliest launched pair in a family), never a claim about real authenticity.\n\u2022 \"CTO\" reflects self-reported community-takeover claims in token profiles, not verified ownership data.\n\u2022 Fone Radar does not claim affiliation with any token project.",
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.bodyMedium
    )
}

/**
 * The icon's contentDescription is null, so accessibility services announce only the text label;
 * the 16dp icon and 6dp gap keep it inline with the text.
 */
internal val privacyPolicyContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.AutoMirrored.Filled.OpenInNew, contentDescription = null, modifier = Modifier.size(16.dp))
    Spacer(Modifier.width(6.dp))
    Text("Privacy policy")
}

/**
 * Same icon, gap and layout as the privacy policy row, with a different label.
 */
internal val userAgreementContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.AutoMirrored.Filled.OpenInNew, contentDescription = null, modifier = Modifier.size(16.dp))
    Spacer(Modifier.width(6.dp))
    Text("User agreement")
}

/**
 * Same layout as the other link rows; only the label text differs.
 */
internal val xHandleContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.AutoMirrored.Filled.OpenInNew, contentDescription = null, modifier = Modifier.size(16.dp))
    Spacer(Modifier.width(6.dp))
    Text("X: @sample_handle")
}
