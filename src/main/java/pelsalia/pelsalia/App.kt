package pelsalia.pelsalia

import androidx.compose.runtime.Composable
import pelsalia.pelsalia.navigation.PelsaliaNavGraph
import pelsalia.pelsalia.ui.theme.PelsaliaTheme

@Composable
fun App() {
    PelsaliaTheme {
        PelsaliaNavGraph()
    }
}
