/*
 * Draws a five-tab bottom bar with Material 3's NavigationBar, where each tab is tied to a fixed
 * route string. The caller owns navigation state: it passes the current route as selected and
 * receives the tapped tab's route through onNavigate, so the bar itself keeps no state. Each item
 * compares selected with its own route to set its selected flag and to choose a filled or outlined
 * icon. All items share one color set. A selected value that matches none of the routes leaves
 * every tab unselected.
 */
package pelsalia.pelsalia

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddBox
import androidx.compose.material.icons.filled.Bookmark
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.LocalOffer
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.outlined.AddBox
import androidx.compose.material.icons.outlined.BookmarkBorder
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material.icons.outlined.LocalOffer
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemColors
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import pelsalia.pelsalia.ui.theme.Gray600
import pelsalia.pelsalia.ui.theme.iOSBlue

/**
 * The route strings must match the caller's selected value exactly, including case. onNavigate is
 * called even when the tapped tab is already selected, so the caller decides what a repeated tap
 * does.
 */
@Composable
fun BottomNavBar(selected: String, onNavigate: (String) -> Unit) {
    // Fixed white background, with tonal elevation at zero so no elevation tint is layered over
    // it.
    NavigationBar(
        containerColor = Color.White,
        tonalElevation = 0.dp
    ) {
        // The route "merken" appears three times in this item: in the selected check, the icon
        // choice and onClick. Renaming a route means changing all three.
        NavigationBarItem(
            selected = selected == "merken",
            onClick = { onNavigate("merken") },
            icon = {
                Icon(
                    imageVector = if (selected == "merken") Icons.Filled.LocalOffer else Icons.Outlined.LocalOffer,
                    contentDescription = null,
                    modifier = Modifier.size(24.dp)
                )
            },
            label = { Text("Merken") },
            colors = navigationBarItemColors()
        )
        // Icons pass a null contentDescription because the text label beside each icon already
        // names the tab.
        NavigationBarItem(
            selected = selected == "meld_merk_aan",
            onClick = { onNavigate("meld_merk_aan") },
            icon = {
                Icon(
                    imageVector = if (selected == "meld_merk_aan") Icons.Filled.AddBox else Icons.Outlined.AddBox,
                    contentDescription = null,
                    modifier = Modifier.size(24.dp)
                )
            },
            label = { Text("Meld aan") },
            colors = navigationBarItemColors()
        )
        // This route is "favorites" while its label is Dutch, so callers must pass exactly
        // "favorites". The filled and outlined icons here are different vectors, Favorite and
        // FavoriteBorder.
        NavigationBarItem(
            selected = selected == "favorites",
            onClick = { onNavigate("favorites") },
            icon = {
                Icon(
                    imageVector = if (selected == "favorites") Icons.Filled.Favorite else Icons.Outlined.FavoriteBorder,
                    contentDescription = null,
                    modifier = Modifier.size(24.dp)
                )
            },
            label = { Text("Favorieten") },
            colors = navigationBarItemColors()
        )
        // As with favorites, the outlined variant is a separate vector, BookmarkBorder, rather
        // than Outlined.Bookmark.
        NavigationBarItem(
            selected = selected == "eigen",
            onClick = { onNavigate("eigen") },
            icon = {
                Icon(
                    imageVector = if (selected == "eigen") Icons.Filled.Bookmark else Icons.Outlined.BookmarkBorder,
                    contentDescription = null,
                    modifier = Modifier.size(24.dp)
                )
            },
            label = { Text("Eigen") },
            colors = navigationBarItemColors()
        )
        // This is the last tab, so it sits at the far end of the bar.
        NavigationBarItem(
            selected = selected == "instellingen",
            onClick = { onNavigate("instellingen") },
            icon = {
                Icon(
                    imageVector = if (selected == "instellingen") Icons.Filled.Settings else Icons.Outlined.Settings,
                    contentDescription = null,
                    modifier = Modifier.size(24.dp)
                )
            },
            label = { Text("Instellingen") },
            colors = navigationBarItemColors()
        )
    }
}

/**
 * Selected items turn iOSBlue and others Gray600. The indicator is transparent, so only the color
 * change marks the active tab. This must be composable because NavigationBarItemDefaults.colors
 * reads the current theme.
 */
@Composable
private fun navigationBarItemColors(): NavigationBarItemColors = NavigationBarItemDefaults.colors(
    selectedIconColor = iOSBlue,
    selectedTextColor = iOSBlue,
    indicatorColor = Color.Transparent,
    unselectedIconColor = Gray600,
    unselectedTextColor = Gray600
)
