package pelsalia.pelsalia

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material.icons.filled.Language
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pelsalia.pelsalia.data.BrandDto
import pelsalia.pelsalia.data.BrandEventLogger
import pelsalia.pelsalia.data.BrandEventType
import pelsalia.pelsalia.data.CategoryDto
import pelsalia.pelsalia.data.OwnBrand
import pelsalia.pelsalia.data.toBrandDto
import pelsalia.pelsalia.ui.theme.iOSBackground
import pelsalia.pelsalia.ui.theme.iOSBlue

/**
 * A brand with its category, discount and validity, and the actions on it: copy the code, open the
 * website, share, report. Each action logs its BrandEventType. With onEdit the top bar offers
 * "Bewerk".
 */
@Composable
fun MerkenDetailScreen(brand: BrandDto, category: CategoryDto, onBack: () -> Unit, onEdit: (() -> Unit)? = null) {
    val context = LocalContext.current
    val categoryColor = safeParseColor(category.color_hex, iOSBlue)
    val validity = formatDateRange(parseDbDate(brand.validFrom), parseDbDate(brand.validUntil))
    var reported by remember { mutableStateOf(false) }

    Scaffold(
        containerColor = iOSBackground,
        topBar = {
            PelsaliaTopBar(title = brand.name, showBackButton = true, onBack = onBack) {
                if (onEdit != null) {
                    TextButton(onClick = onEdit) { Text("Bewerk", color = iOSBlue, fontSize = 17.sp) }
                }
            }
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(24.dp)
        ) {
            iOSSectionContainer {
                Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                    Box(
                        modifier = Modifier.size(56.dp).background(categoryColor.copy(alpha = 0.12f), CircleShape),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(categoryIcon(category.icon), contentDescription = null, modifier = Modifier.size(30.dp), tint = categoryColor)
                    }
                    Spacer(Modifier.width(16.dp))
                    Column {
                        Text(brand.name, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge, color = Color.Black)
                        Text(category.name, color = categoryColor, fontWeight = FontWeight.SemiBold)
                    }
                }
                iOSDivider()
                Text(brand.discountText, modifier = Modifier.padding(16.dp), fontSize = 17.sp, color = Color.Black)
                // formatDateRange gives "" unless both dates are known.
                if (validity.isNotEmpty()) {
                    iOSDivider()
                    Text("Geldig: $validity", modifier = Modifier.padding(16.dp), color = Color.Gray)
                }
            }

            iOSSectionContainer {
                brand.code?.takeIf { it.isNotBlank() }?.let { code ->
                    SettingsItem(Icons.Default.ContentCopy, iOSBlue, "Kopieer code", code, showArrow = false) {
                        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                            .setPrimaryClip(ClipData.newPlainText("Kortingscode", code))
                        BrandEventLogger.log(context, brand.id, BrandEventType.COPY)
                    }
                    iOSDivider()
                }
                brand.websiteUrl?.takeIf { it.isNotBlank() }?.let { url ->
                    SettingsItem(Icons.Default.Language, Color(0xFF34C759), "Bezoek website", url) {
                        BrandEventLogger.log(context, brand.id, BrandEventType.OPEN_WEBSITE)
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    }
                    iOSDivider()
                }
                SettingsItem(Icons.Default.Share, Color(0xFF5856D6), "Deel", "Stuur deze korting door") {
                    val text = listOfNotNull(brand.name, brand.discountText, brand.code?.let { "Code: $it" }).joinToString("\n")
                    val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
                    BrandEventLogger.log(context, brand.id, BrandEventType.SHARED)
                    context.startActivity(Intent.createChooser(send, null))
                }
                iOSDivider()
                SettingsItem(
                    icon = Icons.Default.Flag,
                    iconColor = Color(0xFFFF3B30),
                    title = "Meld een probleem",
                    subtitle = if (reported) "Bedankt voor je melding" else "Werkt deze korting niet?",
                    showArrow = false
                ) {
                    reported = true
                    BrandEventLogger.log(context, brand.id, BrandEventType.REPORT)
                }
            }
        }
    }
}

/**
 * An own brand, shown as MerkenDetailScreen shows a brand, with "Bewerk" in the top bar.
 */
@Composable
fun EigenMerkDetailScreen(brand: OwnBrand, category: CategoryDto, onBack: () -> Unit, onEdit: () -> Unit) =
    MerkenDetailScreen(brand.toBrandDto(), category, onBack, onEdit)
