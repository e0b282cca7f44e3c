package pelsalia.pelsalia.ui.theme

import androidx.compose.ui.graphics.Color

// iOS Native Colors
val iOSBlue = Color(0xFF007AFF)               // iOS System Blue (Light Mode)
/**
 * Light-mode greys; Gray900 is also the dark scheme's surface.
 */
val iOSBackground = Color(0xFFF2F2F7)         // رمادي فاتح للخلفيات
val iOSWhite = Color(0xFFFFFFFF)              // أبيض
val Gray900 = Color(0xFF1C1C1E)               // رمادي غامق
val Gray600 = Color(0xFF8E8E93)               // رمادي متوسط
val Gray200 = Color(0xFFE5E5EA)               // رمادي فاتح

/**
 * Not referenced by either color scheme in Theme.kt.
 */
val Purple80 = Color(0xFFD0BCFF)
val PurpleGrey80 = Color(0xFFCCC2DC)
val Pink80 = Color(0xFFEFB8C8)
