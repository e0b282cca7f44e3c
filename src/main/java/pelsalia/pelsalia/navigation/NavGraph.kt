/*
 * Builds the app's single navigation host: a Scaffold whose bottom bar highlights a tab worked out
 * from the current route, around a NavHost that maps each route string to a screen. Screens do not
 * navigate themselves. They get callbacks that call navController here, so the route strings shown
 * are all written in this function. Own brands are read and changed through OwnBrandStore using
 * the controller's context, while remote brands and categories are fetched per detail entry into
 * remembered state. A delete confirmation dialog sits outside the NavHost and opens when the eigen
 * screen sets brandToDelete.
 */
package pelsalia.pelsalia.navigation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import pelsalia.pelsalia.BottomNavBar
import pelsalia.pelsalia.EigenAddBrandScreen
import pelsalia.pelsalia.EigenMerkDetailScreen
import pelsalia.pelsalia.EigenScreen
import pelsalia.pelsalia.FavorietenScreen
import pelsalia.pelsalia.InstellingenScreen
import pelsalia.pelsalia.MeldMerkAanScreen
import pelsalia.pelsalia.MerkenDetailScreen
import pelsalia.pelsalia.MerkenScreen
import pelsalia.pelsalia.OverPelsaliaScreen
import pelsalia.pelsalia.PrivacyScreen
import pelsalia.pelsalia.data.BrandDto
import pelsalia.pelsalia.data.BrandRepository
import pelsalia.pelsalia.data.CategoryDto
import pelsalia.pelsalia.data.CategoryRepository
import pelsalia.pelsalia.data.OwnBrand
import pelsalia.pelsalia.data.OwnBrandStore
import pelsalia.pelsalia.ui.theme.iOSBlue

@Composable
fun PelsaliaNavGraph() {
    val navController = rememberNavController()
    // Every OwnBrandStore call below (load, add, update, delete, clearAll) uses this context taken
    // from the nav controller.
    val context = navController.context
    // Globale state — de dialog overleeft navigatie
    var brandToDelete by remember { mutableStateOf<OwnBrand?>(null) }

    // Tab is puur afgeleid van de huidige route — geen aparte state nodig
    val backStackEntry by navController.currentBackStackEntryAsState()
    // destination.route is the route pattern, not the filled-in path, so on a brand detail it
    // reads "merkDetail/{brandId}" rather than containing the id.
    val currentRoute = backStackEntry?.destination?.route
    // The tab is matched by route prefix, so "eigen_add", "eigen_edit/…" and "eigenDetail/…" all
    // highlight "eigen". "merkDetail/…", "over_pelsalia" and "privacy" match nothing here and fall
    // through to "merken".
    val currentTab = when {
        currentRoute == "meld_merk_aan" -> "meld_merk_aan"
        currentRoute == "favorites" -> "favorites"
        currentRoute?.startsWith("eigen") == true -> "eigen"
        currentRoute?.startsWith("instellingen") == true -> "instellingen"
        else -> "merken"
    }

    // The dialog is only composed while a brand is pending, and as a dialog it shows above
    // whatever destination is current. Confirming deletes by id and then clears the state;
    // dismissing or cancelling only clears it.
    brandToDelete?.let { brand ->
        AlertDialog(
            onDismissRequest = { brandToDelete = null },
            shape = RoundedCornerShape(14.dp),
            containerColor = Color.White,
            tonalElevation = 0.dp,
            confirmButton = {
                TextButton(onClick = {
                    OwnBrandStore.delete(context, brand.id)
                    brandToDelete = null
                }) {
                    Text("Verwijder", color = Color(0xFFFF3B30), fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                }
            },
            dismissButton = {
                TextButton(onClick = { brandToDelete = null }) {
                    Text("Annuleer", color = iOSBlue, fontSize = 16.sp)
                }
            },
            title = { Text("Merk verwijderen?", textAlign = TextAlign.Center, fontSize = 17.sp, fontWeight = FontWeight.SemiBold) },
            text = { Text("Weet je zeker dat je \"${brand.name}\" wilt verwijderen?", textAlign = TextAlign.Center) }
        )
    }

    Scaffold(
        bottomBar = {
            BottomNavBar(selected = currentTab, onNavigate = { tab ->
                if (tab != currentTab) {
                    // The tab key is used directly as a route, so each key BottomNavBar hands back
                    // must equal a composable route below. Example: on favorites, tapping eigen
                    // pops to merken (kept, not inclusive) and pushes eigen, giving merken, eigen;
                    // launchSingleTop keeps a second copy of the same destination off the top.
                    navController.navigate(tab) {
                        popUpTo("merken") { inclusive = false }
                        launchSingleTop = true
                    }
                }
            })
        }
    ) { innerPadding ->
        NavHost(
            navController = navController,
            startDestination = "merken",
            modifier = Modifier.padding(innerPadding)
        ) {
            // Remote brands open their detail by putting the brand id into the path.
            composable("merken") {
                MerkenScreen(onBrandClick = { brand -> navController.navigate("merkDetail/${brand.id}") })
            }
            composable("meld_merk_aan") {
                // meld_merk_aan is both a tab and an entry reachable from instellingen; back pops
                // whichever entry lies beneath it.
                MeldMerkAanScreen(onBack = { navController.popBackStack() })
            }
            composable("favorites") {
                FavorietenScreen(onBrandClick = { brand -> navController.navigate("merkDetail/${brand.id}") })
            }
            // Delete does not navigate: it only sets brandToDelete, and the dialog above asks for
            // confirmation.
            composable("eigen") {
                EigenScreen(
                    onAdd = { navController.navigate("eigen_add") },
                    onClick = { brand -> navController.navigate("eigenDetail/${brand.id}") },
                    onEdit = { brand -> navController.navigate("eigen_edit/${brand.id}") },
                    onDelete = { brand -> brandToDelete = brand }
                )
            }
            composable("instellingen") {
                // onDeleteAllData clears all own brands first and only then navigates to merken
                // with popUpTo(0), which is given a numeric destination id rather than a route.
                InstellingenScreen(
                    onShowAbout = { navController.navigate("over_pelsalia") },
                    onShowPrivacy = { navController.navigate("privacy") },
                    onMeldMerkAan = { navController.navigate("meld_merk_aan") },
                    onDeleteAllData = {
                        OwnBrandStore.clearAll(context)
                        navController.navigate("merken") { popUpTo(0) }
                    }
                )
            }
            // A missing brandId argument makes the entry return early and draw nothing.
            composable(
                route = "merkDetail/{brandId}",
                arguments = listOf(navArgument("brandId") { type = NavType.StringType })
            ) { backStackEntry ->
                val brandId = backStackEntry.arguments?.getString("brandId") ?: return@composable
                // These remembers belong to this back stack entry, so recompositions reuse the
                // same repositories and state, and two detail entries on the stack each keep their
                // own.
                val repo = remember { BrandRepository() }
                val catRepo = remember { CategoryRepository() }
                // The MutableState objects themselves are handed to loadBrandAndCategory so it can
                // write into them; the by delegates on the next lines only read them.
                val brandState = remember { mutableStateOf<BrandDto?>(null) }
                val categoryState = remember { mutableStateOf<CategoryDto?>(null) }
                val brand by brandState
                val category by categoryState
                // loadFailed only ever changes from false to true, in the catch below.
                var loadFailed by remember { mutableStateOf(false) }
                // Keyed on brandId, so the fetch runs once per id. An exception leaves brand or
                // category null, and a message then takes the progress indicator's place.
                LaunchedEffect(brandId) {
                    try {
                        loadBrandAndCategory(repo, catRepo, brandId, brandState, categoryState)
                    } catch (_: Exception) { loadFailed = true }
                }
                // The detail screen needs both values. While either is null the box shows the
                // progress indicator, and once loadFailed is true it shows the message instead,
                // even if one of the two has arrived.
                if (brand != null && category != null) {
                    MerkenDetailScreen(
                        brand = brand!!,
                        category = category!!,
                        onBack = { navController.popBackStack() }
                    )
                } else {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        if (loadFailed) Text("Kon merk niet laden", color = Color.Gray)
                        else CircularProgressIndicator(color = iOSBlue)
                    }
                }
            }
            composable(
                route = "eigenDetail/{brandId}",
                arguments = listOf(navArgument("brandId") { type = NavType.StringType })
            ) { backStackEntry ->
                val brandId = backStackEntry.arguments?.getString("brandId") ?: return@composable
                // The store is read during composition and searched by id. If no own brand
                // matches, this route draws nothing.
                val own = OwnBrandStore.load(context).find { it.id == brandId }
                if (own != null) {
                    val catRepo = remember { CategoryRepository() }
                    val categoryState = remember { mutableStateOf<CategoryDto?>(null) }
                    val category by categoryState
                    var loadFailed by remember { mutableStateOf(false) }
                    // Keyed on own.categoryId, the lookup runs again when the brand read from the
                    // store has a different category, for example after an edit on eigen_edit
                    // changed it.
                    LaunchedEffect(own.categoryId) {
                        try { loadOwnBrandCategory(catRepo, own, categoryState) } catch (_: Exception) { loadFailed = true }
                    }
                    // Only the category is awaited here, because own is already available from the
                    // store.
                    if (category != null) {
                        // onEdit pushes eigen_edit on top of this detail. Saving there pops back
                        // here, and the store is read again with the updated brand.
                        EigenMerkDetailScreen(
                            brand = own,
                            category = category!!,
                            onBack = { navController.popBackStack() },
                            onEdit = { navController.navigate("eigen_edit/${own.id}") }
                        )
                    } else {
                        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                            if (loadFailed) Text("Kon merk niet laden", color = Color.Gray)
                            else CircularProgressIndicator(color = iOSBlue)
                        }
                    }
                }
            }
            // Passing null as existingBrand puts the shared form in add mode. Save stores the new
            // brand and then pops back to the entry below, normally eigen.
            composable("eigen_add") {
                EigenAddBrandScreen(
                    existingBrand = null,
                    onClose = { navController.popBackStack() },
                    onSave = {
                        OwnBrandStore.add(context, it)
                        navController.popBackStack()
                    }
                )
            }
            // The same form opens with the stored brand. Save passes the edited value to
            // OwnBrandStore.update, and an unknown id draws nothing, as on eigenDetail.
            composable(
                route = "eigen_edit/{brandId}",
                arguments = listOf(navArgument("brandId") { type = NavType.StringType })
            ) { backStackEntry ->
                val brandId = backStackEntry.arguments?.getString("brandId") ?: return@composable
                val brand = OwnBrandStore.load(context).find { it.id == brandId }
                if (brand != null) {
                    EigenAddBrandScreen(
                        existingBrand = brand,
                        onClose = { navController.popBackStack() },
                        onSave = {
                            OwnBrandStore.update(context, it)
                            navController.popBackStack()
                        }
                    )
                }
            }
            // Both info screens are opened from instellingen, and closing pops back to it.
            composable("over_pelsalia") { OverPelsaliaScreen(onClose = { navController.popBackStack() }) }
            composable("privacy") { PrivacyScreen(onClose = { navController.popBackStack() }) }
        }
    }
}
