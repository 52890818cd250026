/*
 * Defines a fixed set of four tabs, each pairing a route string and a label with a filled icon for
 * the selected state and an outlined icon otherwise.
 */
package app.solmedor.mobile

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Pets
import androidx.compose.material.icons.filled.Radar
import androidx.compose.material.icons.outlined.Groups
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.Pets
import androidx.compose.material.icons.outlined.Radar
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Declaration order sets each entry's ordinal and the order returned by values(), so Radar comes
 * first and Me last; reordering changes both.
 */
internal enum class MonkeTab(
    val route: String,
    val label: String,
    val iconSelected: ImageVector,
    val iconUnselected: ImageVector,
) { Radar("radar", "Radar", Icons.Filled.Radar, Icons.Outlined.Radar),
    Clans("clans", "Clans", Icons.Filled.Groups, Icons.Outlined.Groups),
    Zoo("zoo", "Zoo", Icons.Filled.Pets, Icons.Outlined.Pets),
    Me("me", "Me", Icons.Filled.Person, Icons.Outlined.Person),
}
