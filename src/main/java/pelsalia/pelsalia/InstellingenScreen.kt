/*
 * Renders a scrolling settings screen of grouped rows inside a Scaffold with a top bar. The about,
 * privacy and delete actions are passed in as callbacks by the caller, while the website and email
 * rows build Android intents themselves. The delete row only sets a local flag, and the
 * confirmation dialog that the flag shows is the only place that calls onDeleteAllData.
 * SettingsItem draws each row as a tinted icon tile, a title, a subtitle and an optional chevron.
 */
package pelsalia.pelsalia

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowForwardIos
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pelsalia.pelsalia.ui.theme.iOSBlue

@Composable
fun InstellingenScreen(
    onShowAbout: () -> Unit,
    onShowPrivacy: () -> Unit,
    onMeldMerkAan: () -> Unit,
    onDeleteAllData: () -> Unit
) {
    // The Activity or wrapper context is captured here so the click lambdas below can start
    // intents and show toasts.
    val context = LocalContext.current
    val scrollState = rememberScrollState()
    // Plain remember keeps the flag across recompositions but not across a configuration change,
    // so a rotation while the dialog is open closes it.
    var showDeleteDialog by remember { mutableStateOf(false) }

    // The Scaffold's container is transparent, so this white Box supplies the visible background
    // behind the whole screen.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
        contentAlignment = Alignment.TopStart
    ) {
        // The top bar passes showBackButton = false, so this screen has no back control of its
        // own.
        Scaffold(
            topBar = { PelsaliaTopBar(title = "Instellingen", showBackButton = false) },
            containerColor = Color.Transparent
        ) { padding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding)
                    .verticalScroll(scrollState)
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(24.dp),
                horizontalAlignment = Alignment.Start
            ) {

                // --- KAARTJE 1: INFO ---
                iOSSectionContainer {
                    SettingsItem(
                        icon = Icons.Default.Info,
                        iconColor = iOSBlue,
                        title = "Over Pelsalia",
                        subtitle = "Versie 1.2.0",
                        onClick = onShowAbout
                    )
                    iOSDivider()

                    // Keying remember on context returns the same lambda instance across
                    // recompositions and rebuilds it only when the context changes, so the lambda
                    // never keeps an old context.
                    val onWebsiteClick = remember(context) {
                        {
                            // ACTION_VIEW with an https URI is resolved by whatever app handles
                            // web links, normally a browser.
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.app-site.example"))
                            context.startActivity(intent)
                        }
                    }

                    SettingsItem(
                        icon = Icons.Default.Language,
                        iconColor = Color(0xFF34C759),
                        title = "Bezoek onze website",
                        subtitle = "www.app-site.example",
                        onClick = onWebsiteClick
                    )

                    iOSDivider()
                    SettingsItem(
                        icon = Icons.Default.Shield,
                        iconColor = Color(0xFF5856D6),
                        title = "Privacy & voorwaarden",
                        subtitle = "Hoe we je data beschermen",
                        onClick = onShowPrivacy
                    )
                    iOSDivider()

                    val onContactClick = remember(context) {
                        {
                            // ACTION_SENDTO with a mailto URI limits the candidates to apps that
                            // can send email, with the address prefilled.
                            val intent = Intent(Intent.ACTION_SENDTO).apply {
                                data = Uri.parse("mailto:info@app-site.example")
                            }
                            // With no email app installed, nothing can take the intent.
                            try {
                                context.startActivity(intent)
                            } catch (_: ActivityNotFoundException) {
                                Toast.makeText(context, "Geen e-mailapp gevonden", Toast.LENGTH_SHORT).show()
                            }
                        }
                    }

                    SettingsItem(
                        icon = Icons.Default.Email,
                        iconColor = iOSBlue,
                        title = "Contact & feedback",
                        subtitle = "info@app-site.example",
                        onClick = onContactClick
                    )
                }

                // --- KAARTJE 2: DATA BEHEER ---
                iOSSectionContainer {
                    // No remember key is needed because the lambda only writes the screen's own
                    // state, which is the same across recompositions.
                    val onDeleteClick = remember { { showDeleteDialog = true } }
                    SettingsItem(
                        icon = Icons.Default.Delete,
                        iconColor = Color(0xFFFF3B30),
                        title = "Wis alle data",
                        subtitle = "Verwijder alle lokale gegevens definitief",
                        titleColor = Color(0xFFFF3B30),
                        showArrow = false,
                        onClick = onDeleteClick
                    )
                }

                // With the 24dp spacedBy gap before it and the 16dp content padding after it, the
                // space below the last card adds up to 24 + 40 + 16 = 80dp.
                Spacer(Modifier.height(40.dp))
            }
        }
    }

    // --- WEERGAVE: BEVESTIGINGS DIALOOG ---
    if (showDeleteDialog) {
        // The dialog is emitted outside the Box and Scaffold, so it is not part of the scrolling
        // content. Tapping outside it or pressing back only hides it and deletes nothing.
        AlertDialog(
            onDismissRequest = { showDeleteDialog = false },
            confirmButton = {
                TextButton(onClick = {
                    onDeleteAllData()
                    showDeleteDialog = false
                }) {
                    Text("Wis alles")
                }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteDialog = false }) {
                    Text("Annuleer")
                }
            },
            title = { Text("Wis alle data?") },
            text = { Text("Hiermee worden al je configuraties, wachtwoorden en tokens van dit apparaat verwijderd. Dit kan niet ongedaan worden gemaakt.") },
            shape = RoundedCornerShape(14.dp),
            containerColor = Color.White,
            tonalElevation = 0.dp
        )
    }
}

/**
 * Shared row layout for both cards. titleColor and showArrow have defaults, so only the
 * destructive row needs to override them.
 */
@Composable
fun SettingsItem(
    icon: ImageVector,
    iconColor: Color,
    title: String,
    subtitle: String,
    titleColor: Color = Color.Black,
    showArrow: Boolean = true,
    onClick: () -> Unit
) {
    // clickable comes before padding, so the whole row, including its 16dp margin, reacts to taps
    // and shows the ripple.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The tile draws the icon color at 12% alpha as its fill. A 20dp icon centered in a 32dp
        // tile leaves 6dp on each side.
        Box(
            modifier = Modifier
                .size(32.dp)
                .background(iconColor.copy(alpha = 0.12f), RoundedCornerShape(8.dp)),
            contentAlignment = Alignment.Center
        ) {
            Icon(imageVector = icon, contentDescription = null, modifier = Modifier.size(20.dp), tint = iconColor)
        }
        Spacer(Modifier.width(16.dp))
        // weight(1f) lets the text column take all leftover width, which pushes the optional
        // chevron to the row's end edge.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(title, color = titleColor, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
            Text(subtitle, color = Color.Gray, fontSize = 13.sp)
        }
        // The chevron only marks rows that lead somewhere. The delete row passes false because it
        // opens a dialog instead.
        if (showArrow) {
            Icon(Icons.Default.ArrowForwardIos, null, Modifier.size(14.dp), tint = Color(0xFFC7C7CC))
        }
    }
}
