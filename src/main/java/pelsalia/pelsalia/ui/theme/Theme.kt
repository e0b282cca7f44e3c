package pelsalia.pelsalia.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// ======================================
// iOS NATIVE THEME SCHEMES
// جميع الثيمات تستخدم السماوي (iOS Blue)
// ======================================

private val LightColorScheme = lightColorScheme(
    primary = iOSBlue,
    onPrimary = Color.White,                  // لون النص فوق الأزرق
    secondaryContainer = Color.Transparent,   // الكروت الشفافة (عناصر ثانوية)
    onSecondaryContainer = iOSBlue,
    background = Color.White,                 // خلفية الشاشة الرئيسية
    onBackground = Gray900,                   // النص الأساسي
    surface = Color.White,                    // خلفية الكروت العامة
    onSurface = Gray900,                      // النص على الكروت
    surfaceVariant = iOSBackground,
    onSurfaceVariant = Gray600,               // النص الثانوي
    surfaceTint = Color.Transparent           // ✅ يمنع تلوين الكروت
)

/**
 * Only primary, background, surface and surfaceTint are set; every other role keeps the Material 3
 * dark default, so text colors here differ from the light scheme's Gray900 and Gray600.
 */
private val DarkColorScheme = darkColorScheme(
    primary = iOSBlue,                        // نفس الأزرق النابض
    background = Color.Black,                 // خلفية سوداء
    surface = Gray900,                        // كروت غامقة
    surfaceTint = Color.Transparent           // ✅ يمنع تلوين الكروت
)

/**
 * dynamicColor is accepted but never read, so the same fixed iOS Blue schemes are used on every
 * Android version.
 */
@Composable
fun PelsaliaTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    // Not applied to the color scheme
    dynamicColor: Boolean = false,
    content: @Composable () -> Unit
) {
    // Picks the scheme from darkTheme alone, which defaults to the system dark-mode setting at
    // composition time.
    val colorScheme = when {
        darkTheme -> DarkColorScheme
        else -> LightColorScheme
    }

    MaterialTheme(
        colorScheme = colorScheme,
        typography = Typography,
        content = content
    )
}
