/*
 * Builds a static, scrollable about page inside a detail scaffold whose header's back action calls
 * the caller-supplied onBack. Content runs top to bottom in one scrolling column: a clipped logo
 * and tagline, four titled cards of fixed text, then a version line. The three link buttons share
 * one context, one coroutine scope and one snackbar state. Each click passes its address to
 * openBrowser and, only when that call returns false, launches a coroutine that shows a failure
 * message. The snackbar host sits over the column in a shared Box, so the message stays at the
 * bottom however far the page is scrolled.
 */
package app.solmedor.mobile

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import kotlinx.coroutines.launch

/**
 * AboutScreen.
 *
 * Hero block (logo + tagline), four section cards:
 *   - What is Fone Radar
 *   - Data sources
 *   - Honesty notes
 *   - Legal
 * Plus the version line. Each link is opened with [openBrowser]; a
 * snackbar surfaces if it can't be opened.
 */
@Composable
fun AboutScreen(onBack: () -> Unit) {
    // The context is read here during composition because the click lambdas run later, outside
    // composition, where LocalContext cannot be read.
    val context = LocalContext.current
    // This scope is needed because showSnackbar is a suspend function and cannot be called
    // directly from onClick; its coroutines are cancelled when this screen leaves composition.
    val scope = rememberCoroutineScope()
    // remember keeps one host state across recompositions; without it each recomposition would
    // create a fresh state, and the host below would drop any message it is showing.
    val snackbar = remember { SnackbarHostState() }

    DetailScaffold(
        header = { DetailHeader(title = "About Fone Radar", onBack = onBack) },
    ) {
        // The Box is the layering parent that lets the snackbar host overlay the scrolling column
        // instead of being laid out after its content.
        Box(modifier = Modifier.fillMaxSize()) {
            // verticalScroll comes before padding, so the scroll area spans the full width while
            // the content inside it is inset by 16dp on each side.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp),
            ) {
                Spacer(Modifier.height(16.dp))
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The fixed 72dp box is clipped to 20dp rounded corners before the image is
                    // drawn, so the cropped logo takes the box's rounded shape.
                    Box(
                        modifier = Modifier
                            .size(72.dp)
                            .clip(RoundedCornerShape(20.dp)),
                    ) {
                        // The model is a local drawable resource id, so Coil loads the logo from
                        // the app's own resources rather than the network.
                        AsyncImage(
                            model = R.drawable.logo,
                            contentDescription = "Fone Radar logo",
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop,
                        )
                    }
                    Spacer(Modifier.height(12.dp))
                    Text(
                        text = "We are in the APE meta. Scan the radar.",
                        style = MaterialTheme.typography.titleMedium,
                        color = MaterialTheme.colorScheme.onSurface,
                        textAlign = TextAlign.Center,
                    )
                }

                SectionHeader("What is Fone Radar")
                MonkeCard {
                    Text(
                        "Fone Radar is a Cross Office Businesses user-reports platform where " +
                            "subscribers submit their experiences with HOA boards, property " +
                            "management communities, and founder communities. Each report is " +
                            "anchored to a verified whitelist of locations — no auto-imported " +
                            "data, no scrapers, no scam-report databases. Real people sharing " +
                            "real experiences.",
                        color = MaterialTheme.colorScheme.onSurface,
                    )
                }
                SectionHeader("Data sources")
                MonkeCard {
                    Text(
                        "User-reports only. Every report is submitted by a Fone Radar subscriber " +
                            "after signing in. Location anchors come from a verified, hand-curated " +
                            "whitelist — see anchors.example/locations for the full list. " +
                            "New anchors are added manually after an inspection.",
                        color = MaterialTheme.colorScheme.onSurface,
                    )
                }
                SectionHeader("Honesty notes")
                MonkeCard {
                    Text(
                        "Fone Radar is not a fraud database. Reports describe experiences — " +
                            "rent surprise, late-night lighting, HOA disputes — they do not " +
                            "accuse anyone of a crime. The disclaimer banner stays on the " +
                            "Activity and Top rail screens so context follows you everywhere.  " +
                            "Pre-Nolan era only: events from 1994 onward. The 2026 Nolan Reset " +
                            "is the project's cut-off date.",
                        color = MaterialTheme.colorScheme.onSurface,
                    )
                }
                SectionHeader("Legal")
                MonkeCard {
                    // openBrowser is called synchronously on click, and its Boolean result alone
                    // decides whether the failure snackbar appears.
                    TextButton(onClick = {
                        if (!openBrowser(context, "https://app-site.example/privacy.html")) {
                            // The snackbar is launched in a coroutine because showSnackbar
                            // suspends until the message is dismissed or times out; awaiting it
                            // inline would block the click handler.
                            scope.launch { snackbar.showSnackbar("Can't open link") }
                        }
                    }) { Text("Privacy Policy") }
                    // This button follows the same open-or-snackbar rule as the one above, with
                    // only the address changed.
                    TextButton(onClick = {
                        if (!openBrowser(context, "https://app-site.example/eula.html")) {
                            scope.launch { snackbar.showSnackbar("Can't open link") }
                        }
                    }) { Text("Terms of Service (EULA)") }
                    // The third link uses the same failure handling, so every failed open shows
                    // the identical message.
                    TextButton(onClick = {
                        if (!openBrowser(context, "https://x.com/example_account")) {
                            scope.launch { snackbar.showSnackbar("Can't open link") }
                        }
                    }) { Text("Follow us on X — @example_account") }
                }

                Spacer(Modifier.height(16.dp))
                Text(
                    "Fone Radar v1.0.0 — Android-only",
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.labelSmall,
                )
                // The bottom spacer leaves room below the version line, so the last text can
                // scroll clear of the screen edge and of a snackbar shown there.
                Spacer(Modifier.height(24.dp))
            }
            // The host is declared after the column, so it draws on top of it; align works here
            // because the host is a direct child of the Box.
            SnackbarHost(hostState = snackbar, modifier = Modifier.align(Alignment.BottomCenter))
        }
    }
}
