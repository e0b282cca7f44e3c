/*
 * Shared Compose helpers and one card composable: containers for a full-screen background and
 * white, rounded, shadowed sections with inset dividers, a dashed-outline modifier, parsing of
 * stored dates and hex colours that tolerates null or bad input, and a map from symbol names to
 * Material icons. BrandCard brings them together. It parses its tint with safeParseColor, picks
 * its glyph with categoryIcon and shows its promotion dates with formatDateRange. Both parseDbDate
 * and formatDateRange go through utcDayFormat, so a stored day is shown as the same calendar day.
 * None of the functions share state, and each date call builds its own formatter.
 */
package pelsalia.pelsalia

import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Category
import androidx.compose.material.icons.filled.Checkroom
import androidx.compose.material.icons.filled.ChildCare
import androidx.compose.material.icons.filled.Computer
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.FitnessCenter
import androidx.compose.material.icons.filled.Flight
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.MedicalServices
import androidx.compose.material.icons.filled.Restaurant
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import pelsalia.pelsalia.ui.theme.Gray200
import pelsalia.pelsalia.ui.theme.iOSBackground

// ── iOS-style Containers ──

@Composable
fun iOSBackgroundWrapper(content: @Composable () -> Unit) {
    // The box fills all available space, so the background covers the screen even when the content
    // is short; children are stacked from the top-left.
    Box(Modifier.fillMaxSize().background(iOSBackground), contentAlignment = Alignment.TopStart) {
        content()
    }
}

@Composable
fun iOSSectionContainer(content: @Composable ColumnScope.() -> Unit) {
    // The shadow comes before the background and uses clip = false, so it falls outside the white
    // fill. Both use the same 12.dp rounded shape, so the shadow and the fill line up.
    Box(Modifier.fillMaxWidth().shadow(elevation = 3.dp, shape = RoundedCornerShape(12.dp), clip = false, ambientColor = Color(0x55000000), spotColor = Color(0x33000000)).background(Color.White, RoundedCornerShape(12.dp)), contentAlignment = Alignment.TopStart) {
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) { content() }
    }
}

@Composable
fun iOSSettingsGroup(content: @Composable ColumnScope.() -> Unit) {
    // Draws exactly the same container as iOSSectionContainer; the content lambda is passed
    // straight through.
    iOSSectionContainer(content)
}

@Composable fun iOSDivider() {
    // The 16.dp start padding makes the divider begin 16.dp in from the leading edge, while it
    // still runs to the trailing edge.
    HorizontalDivider(modifier = Modifier.padding(start = 16.dp), thickness = 0.5.dp, color = Gray200)
}

// ── Dashed Border ──

fun Modifier.dashedBorder(color: Color, shape: Shape, strokeWidth: Dp = 2.dp): Modifier = this.drawBehind {
    // The dash intervals are raw pixels (20 on, 15 off), not dp, so dash length does not scale
    // with screen density while the stroke width does; phase 0 starts on a dash.
    val stroke = Stroke(width = strokeWidth.toPx(), pathEffect = PathEffect.dashPathEffect(floatArrayOf(20f, 15f), 0f))
    // The outline is built from the current draw size and layout direction, so it follows the
    // element's real bounds and corner shape. The stroke is centred on it, so half the width
    // spills outside the bounds.
    val outline = shape.createOutline(size, layoutDirection, this)
    drawOutline(outline = outline, color = color, style = stroke)
}

// ── Date Parsing ──

// The app's dates are whole days, each kept as its midnight in UTC, as the date picker gives them,
// so they are read and written in UTC: in the device's own zone a day west of UTC would show as the
// day before.
fun utcDayFormat(pattern: String) = SimpleDateFormat(pattern, Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("UTC") }

/**
 * Expects the yyyy-MM-dd form and returns the epoch millis of that day's UTC midnight. Null, blank
 * or unparsable input gives null instead of throwing. The formatter is lenient by default, so an
 * out-of-range month or day rolls over instead of failing.
 */
fun parseDbDate(dateString: String?): Long? {
    if (dateString.isNullOrBlank()) return null
    // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
    // callers.
    return try { utcDayFormat("yyyy-MM-dd").parse(dateString)?.time } catch (e: Exception) { null }
}

/**
 * parseColor takes #RRGGBB, #AARRGGBB or a known colour name. Anything else, including a hex value
 * without the leading #, throws, and the fallback is returned instead.
 */
fun safeParseColor(hex: String?, fallback: Color): Color {
    if (hex.isNullOrBlank()) return fallback
    return try { Color(android.graphics.Color.parseColor(hex)) } catch (e: Exception) { fallback }
}

// ── SF Symbol Icons ──

fun categoryIcon(icon: String?): ImageVector = when (icon) {
    "dumbbell" -> Icons.Filled.FitnessCenter
    "figure.2.and.child.holdinghands" -> Icons.Filled.ChildCare
    "desktopcomputer" -> Icons.Filled.Computer
    "tshirt" -> Icons.Filled.Checkroom
    "airplane" -> Icons.Filled.Flight
    "pill" -> Icons.Filled.MedicalServices
    "fork.knife" -> Icons.Filled.Restaurant
    "house.fill" -> Icons.Filled.Home
    "sparkles" -> Icons.Filled.AutoAwesome
    else -> Icons.Filled.Category
}

/**
 * If either bound is missing, the result is empty. Otherwise both ends are written as day number
 * plus short month name in the device locale, read in UTC, and joined by an en dash.
 */
fun formatDateRange(start: Long?, end: Long?): String {
    if (start == null || end == null) return ""
    val sdf = utcDayFormat("d MMM")
    return "${sdf.format(Date(start))} – ${sdf.format(Date(end))}"
}

// ── BrandCard ──

@Composable
fun BrandCard(name: String, subtitle: String, categoryIconName: String?, categoryColorHex: String?, isFeatured: Boolean = false, startDate: Long? = null, endDate: Long? = null, isFavorite: Boolean = false, onToggleFavorite: () -> Unit = {}, onClick: () -> Unit) {
    // A missing or invalid category colour falls back to this fixed colour, so the icon and date
    // label always get a tint.
    val displayColor = safeParseColor(categoryColorHex, Color(0xFFE5E7EB))
    val gold = Color(0xFFFFD700)
    // Only featured cards get the 2.dp gold border; with null, the Surface draws no border.
    val featuredBorder: BorderStroke? = if (isFeatured) BorderStroke(2.dp, gold) else null

    Surface(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().shadow(elevation = 2.dp, shape = RoundedCornerShape(20.dp), clip = false, ambientColor = Color(0x1A000000), spotColor = Color(0x1A000000)),
        shape = RoundedCornerShape(20.dp),
        color = Color.White,
        border = featuredBorder
    ) {
        Row(Modifier.padding(16.dp)) {
            Box(
                modifier = Modifier.size(44.dp).background(displayColor.copy(alpha = 0.12f), CircleShape),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = categoryIcon(categoryIconName),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = displayColor
                )
            }
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives the text column all the width left after the icon and the heart
            // button, which pushes the button to the end of the row.
            Column(Modifier.weight(1f)) {
                Text(name, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium, color = Color.Black)
                Text(subtitle, style = MaterialTheme.typography.bodyMedium, color = Color.Gray)
                // Both dates are checked here as well as inside formatDateRange. If either is
                // missing, the spacer and label disappear entirely instead of showing "Actie: "
                // with an empty range.
                if (startDate != null && endDate != null) {
                    Spacer(Modifier.height(4.dp))
                    Text("Actie: ${formatDateRange(startDate, endDate)}", color = displayColor, style = MaterialTheme.typography.labelSmall, fontWeight = FontWeight.SemiBold)
                }
            }
            // The button is a nested clickable, so a tap on the heart goes to onToggleFavorite and
            // not to the card's onClick.
            IconButton(onClick = onToggleFavorite, modifier = Modifier.size(24.dp)) {
                // The card holds no favourite state of its own. The icon changes only when the
                // caller passes a new isFavorite after onToggleFavorite runs.
                Icon(if (isFavorite) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder, "Favoriet", tint = if (isFavorite) Color.Red else Color.LightGray)
            }
        }
    }
}
