package pelsalia.pelsalia.ui.theme

import androidx.compose.material3.Typography

// Material 3's default type scale, handed to MaterialTheme in Theme.kt.
val Typography = Typography()
