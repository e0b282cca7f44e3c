package pelsalia.pelsalia

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import pelsalia.pelsalia.ui.theme.iOSBlue

/**
 * The screens' white top bar with a centred title. The back button shows only when showBackButton
 * is true; it calls onBack, or without one goes back as the system back does.
 */
@Composable
fun PelsaliaTopBar(
    title: String,
    showBackButton: Boolean,
    onBack: (() -> Unit)? = null,
    actions: @Composable RowScope.() -> Unit = {}
) {
    val backDispatcher = LocalOnBackPressedDispatcherOwner.current?.onBackPressedDispatcher
    CenterAlignedTopAppBar(
        title = { Text(title, fontWeight = FontWeight.SemiBold, fontSize = 17.sp, color = Color.Black) },
        navigationIcon = {
            if (showBackButton) {
                IconButton(onClick = { if (onBack != null) onBack() else backDispatcher?.onBackPressed() }) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Terug", tint = iOSBlue)
                }
            }
        },
        actions = actions,
        colors = TopAppBarDefaults.centerAlignedTopAppBarColors(containerColor = Color.White)
    )
}
