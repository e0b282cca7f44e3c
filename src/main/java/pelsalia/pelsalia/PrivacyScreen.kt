/*
 * Shows a white, scrollable privacy and terms page in Dutch, with a back button, a heading and
 * five titled text sections. PrivacyScreen lays out the page and calls PrivacySection once for
 * each section, which draws a bold title above gray body text. Closing is left to the caller
 * through onClose.
 */
package pelsalia.pelsalia

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The screen does not navigate on its own; tapping the back button only calls onClose.
 */
@Composable
fun PrivacyScreen(onClose: () -> Unit) {
    // Padding comes after verticalScroll, so the 24.dp inset sits inside the scrolled content and
    // moves with it, while the white background fills the whole viewport.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
            .verticalScroll(rememberScrollState())
            .padding(24.dp)
    ) {
        TextButton(onClick = onClose) {
            // "Terug" is the label screen readers announce, and the tint is a fixed color rather
            // than a theme color.
            Icon(
                imageVector = Icons.Default.ArrowBack,
                contentDescription = "Terug",
                tint = Color(0xFF1A1A2E)
            )
        }

        Spacer(Modifier.height(8.dp))

        // Theme typography sets the size, and the bold weight overrides the style's own weight.
        Text("Privacy & Voorwaarden", fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.headlineSmall)

        Spacer(Modifier.height(32.dp))

        // Each section adds 28.dp of bottom padding, so no Spacers are needed between sections.
        PrivacySection(
            title = "Privacy eerst",
            content = "Pelsalia respecteert je privacy. Alle gegevens worden lokaal op je apparaat opgeslagen. We verzamelen geen persoonlijke informatie en delen niets met derden."
        )

        PrivacySection(
            title = "Lokale opslag",
            content = "Je favorieten en eigen merken worden uitsluitend lokaal opgeslagen op je telefoon. Dit betekent dat alleen jij toegang hebt tot deze gegevens."
        )

        PrivacySection(
            title = "Data verwijderen",
            content = "Je kunt op elk moment alle lokaal opgeslagen data verwijderen via de optie \"Wis alle data\" in de instellingen."
        )

        PrivacySection(
            title = "Kortingscodes",
            content = "Kortingscodes in Pelsalia zijn afkomstig van openbare bronnen. We kunnen niet garanderen dat alle codes altijd werken."
        )

        PrivacySection(
            title = "Gebruik van de app",
            content = "Door Pelsalia te gebruiken ga je akkoord met deze voorwaarden. We behouden ons het recht voor om deze voorwaarden aan te passen."
        )

        // This 40.dp, plus the last section's 28.dp and the 24.dp outer padding, leaves 92.dp
        // below the final text.
        Spacer(Modifier.height(40.dp))
    }
}

@Composable
fun PrivacySection(title: String, content: String) {
    Column(modifier = Modifier.padding(bottom = 28.dp)) {
        Text(title, fontWeight = FontWeight.Bold, fontSize = 18.sp)
        Spacer(Modifier.height(6.dp))
        // A 22.sp line height on 15.sp text spaces out wrapped lines of long content.
        Text(content, color = Color.Gray, fontSize = 15.sp, lineHeight = 22.sp)
    }
}
