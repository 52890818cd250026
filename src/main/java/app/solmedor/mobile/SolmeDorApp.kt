/*
 * Builds the app's single navigation graph and the bottom bar that switches between its four tab
 * routes. Tabs and detail screens reach each other only through the lambdas passed in here. Those
 * lambdas push routes such as token/{mint} onto the shared NavController, and back pops it. One
 * SavedTokenStore and one wallet state live at this level, so the watch star, the watchlist and
 * the trade sheet all read the same values. A wallet change made on the Me tab therefore reaches
 * the token page.
 */
package app.solmedor.mobile

import android.net.Uri
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController

/**
 * The shell: the four tabs in a bottom bar over a NavHost, and the screens opened from them. System
 * back pops the NavHost.
 */
@Composable
fun SolmeDorApp(wallet: WalletController) {
    val context = LocalContext.current
    // Remembered once for the composition and handed to every screen that reads or toggles saved
    // tokens.
    val savedStore = remember { SavedTokenStore(context) }
    // The first state is the session that WalletController saved, so a connected wallet shows at start.
    var walletState by remember { mutableStateOf(wallet.load()) }
    val nav = rememberNavController()
    // This is null until the NavHost has set up its graph. The tab check below then matches
    // nothing and hides the bar.
    val route = nav.currentBackStackEntryAsState().value?.destination?.route
    // Uri.encode stops characters such as '/' or '?' in the mint from breaking the route pattern.
    val openToken: (String) -> Unit = { nav.navigate("token/${Uri.encode(it)}") }
    val back: () -> Unit = { nav.popBackStack() }

    Box(modifier = Modifier.fillMaxSize()) {
        NavHost(nav, startDestination = MonkeTab.Radar.route, modifier = Modifier.fillMaxSize()) {
            composable(MonkeTab.Radar.route) {
                RadarTabScreen(savedStore, onOpenToken = openToken, onOpenSearch = { nav.navigate("search") })
            }
            composable(MonkeTab.Clans.route) {
                ClansTabScreen(onOpenClan = { nav.navigate("clan/${Uri.encode(it)}") }, onOpenToken = openToken)
            }
            composable(MonkeTab.Zoo.route) {
                ZooTabScreen(savedStore, onOpenCharacter = { nav.navigate("character/${Uri.encode(it)}") }, onOpenToken = openToken)
            }
            composable(MonkeTab.Me.route) {
                MeTabScreen(
                    wallet = walletState,
                    walletController = wallet,
                    onWalletChanged = { walletState = it },
                    savedStore = savedStore,
                    onOpenWatchlist = { nav.navigate("watchlist") },
                    onOpenAbout = { nav.navigate("about") },
                )
            }
            // Detail routes read their argument from the back stack entry, and a missing argument
            // becomes an empty string rather than null.
            composable("token/{mint}") { entry ->
                TokenPageScreen(entry.arguments?.getString("mint").orEmpty(), savedStore, walletState, wallet, openToken, back)
            }
            composable("character/{mint}") { entry ->
                CharacterDetailScreen(entry.arguments?.getString("mint").orEmpty(), savedStore, onOpenToken = openToken, onBack = back)
            }
            composable("clan/{id}") { entry ->
                ClanDetailScreen(entry.arguments?.getString("id").orEmpty(), onOpenToken = openToken, onBack = back)
            }
            composable("watchlist") { WatchlistScreen(savedStore, onOpenToken = openToken, onBack = back) }
            composable("about") { AboutScreen(onBack = back) }
            composable("search") { SearchScreen(onOpenToken = openToken, onBack = back) }
        }
        // Only the tab screens show the bar; RootScaffold leaves room for it.
        if (MonkeTab.entries.any { it.route == route }) {
            NavigationBar(modifier = Modifier.align(Alignment.BottomCenter)) {
                MonkeTab.entries.forEach { tab ->
                    val selected = tab.route == route
                    // A tab is selected only when its route equals the current route, so detail
                    // routes select none.
                    NavigationBarItem(
                        selected = selected,
                        onClick = {
                            nav.navigate(tab.route) {
                                // Tapping a tab pops everything above the start destination and
                                // saves it. launchSingleTop stops a second copy when that tab is
                                // already on top, and restoreState brings back what was saved for
                                // the chosen tab. Example: Radar, then a token page, then a tap on
                                // Clans leaves Radar and Clans on the stack.
                                popUpTo(nav.graph.findStartDestination().id) { saveState = true }
                                launchSingleTop = true
                                restoreState = true
                            }
                        },
                        icon = { Icon(if (selected) tab.iconSelected else tab.iconUnselected, contentDescription = null) },
                        label = { Text(tab.label) },
                    )
                }
            }
        }
    }
}
