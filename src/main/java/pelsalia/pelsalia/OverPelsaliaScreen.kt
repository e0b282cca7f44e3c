/*
 * Draws a full-screen about page on a white background with 24 dp padding: a back button, a tinted
 * icon, the app name with a version line, a centered description and a group of information rows.
 * The screen holds no state, so every recomposition shows the same content. The caller's onClose
 * is its only way of reporting anything back. Each information row is built by AboutItem.
 */
package pelsalia.pelsalia

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.LocalOffer
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pelsalia.pelsalia.ui.theme.iOSBlue

@Composable
fun OverPelsaliaScreen(onClose: () -> Unit) {

    // CenterHorizontally centers every child, but the back button overrides this with its own
    // align(Start) so it sits at the left edge.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // Back
        TextButton(
            onClick = onClose,
            modifier = Modifier.align(Alignment.Start)
        ) {
            // Tapping only calls onClose, so the caller must remove or replace this screen.
            Text("Terug", color = iOSBlue)
        }

        // Fixed Spacers set the vertical gaps between blocks because the Column itself uses
        // Arrangement.Top with no spacing.
        Spacer(Modifier.height(20.dp))

        // Logo
        Icon(
            imageVector = Icons.Default.LocalOffer,
            contentDescription = null,
            modifier = Modifier.size(80.dp),
            tint = iOSBlue
        )

        Spacer(Modifier.height(16.dp))

        Text(
            text = "Pelsalia",
            style = MaterialTheme.typography.headlineMedium,
            fontWeight = FontWeight.Bold
        )

        Text(
            text = "Versie 1.2.0",
            color = Color.Gray,
            fontSize = 15.sp
        )

        Spacer(Modifier.height(24.dp))

        // Description
        Text(
            text = "Pelsalia is jouw persoonlijke assistent voor het vinden, opslaan en gebruiken van kortingscodes van je favoriete merken.",
            color = Color.DarkGray,
            lineHeight = 22.sp,
            textAlign = TextAlign.Center
        )

        Spacer(Modifier.height(32.dp))

        // Information section
        iOSSettingsGroup {
            // An iOSDivider call sits between each pair of items, so three items take two dividers
            // and any new row needs its own divider before it.
            AboutItem(Icons.Default.Person, "Ontwikkelaar: Sam Voorbeeld")
            iOSDivider()
            AboutItem(Icons.Default.Build, "Build: 2025.1")
            iOSDivider()
            AboutItem(Icons.Default.Description, "Licentie: Gratis gebruik")
        }
    }
}

/**
 * Lays out one row, an icon and a label, for the information group; it is only called with fixed
 * strings from OverPelsaliaScreen.
 */
@Composable
fun AboutItem(icon: ImageVector, text: String) {
    Row(
        modifier = Modifier.padding(16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // contentDescription is null, so accessibility services read only the row's text and skip
        // the icon.
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(22.dp),
            tint = iOSBlue
        )
        Spacer(Modifier.width(16.dp))
        // No maxLines is set, so a long label wraps onto extra lines, and CenterVertically keeps
        // the icon centered against the whole block.
        Text(
            text = text,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        )
    }
}
