/*
 * Shows the brands the user has marked as favourite, narrowed by a free-text search and an
 * optional category picked from a dropdown. The favourite ids are read once through loadFavorites,
 * and all brands and categories are fetched once from the two repositories when the screen enters
 * composition. The visible list is derived from this state on every recomposition. Each row gets
 * the current favourite set and passes a new set back through onFavoritesChange, so removing a
 * favourite updates the list at once. Loading, failure, no-favourites and no-match cases each get
 * their own placeholder.
 */
package pelsalia.pelsalia

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Category
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.LocalOffer
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.InputChip
import androidx.compose.material3.InputChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import pelsalia.pelsalia.data.BrandDto
import pelsalia.pelsalia.data.BrandRepository
import pelsalia.pelsalia.data.CategoryDto
import pelsalia.pelsalia.data.CategoryRepository

@Composable
fun FavorietenScreen(onBrandClick: (BrandDto) -> Unit) {
    val context = LocalContext.current
    // Both repositories are held in remember, so recomposition reuses one instance of each instead
    // of building new ones.
    val brandRepo = remember { BrandRepository() }
    val catRepo = remember { CategoryRepository() }

    var allBrands by remember { mutableStateOf<List<BrandDto>>(emptyList()) }
    var allCategories by remember { mutableStateOf<List<CategoryDto>>(emptyList()) }
    // Because of remember, loadFavorites runs only on first composition. Later changes reach this
    // screen only through onFavoritesChange or by the screen re-entering composition.
    var favoriteIds by remember { mutableStateOf(loadFavorites(context)) }
    var searchText by remember { mutableStateOf("") }
    // Starts as true so the spinner shows before the effect has fetched anything.
    var isLoading by remember { mutableStateOf(true) }
    var loadFailed by remember { mutableStateOf(false) }

    var selectedCategory by remember { mutableStateOf<CategoryDto?>(null) }
    var isCategoryMenuExpanded by remember { mutableStateOf(false) }

    // Runs once each time the screen enters composition. The fetches are sequential, so categories
    // are requested only after brands succeed. If either call throws, loadFailed is set and
    // whatever was assigned before the throw is kept. The finally block clears isLoading on both
    // the success and the failure path.
    LaunchedEffect(Unit) {
        try {
            allBrands = brandRepo.fetchBrands()
            allCategories = catRepo.fetchCategories()
        } catch (e: Exception) {
            e.printStackTrace()
            loadFailed = true
        } finally {
            isLoading = false
        }
    }

    // Not remembered, so it is recomputed on every recomposition. An empty searchText matches
    // every name, because contains("") is true. Example: favourites {1, 3} and brands 1 "Zeta", 2
    // "alpha", 3 "Beta" with no filters give Beta, Zeta. Brand 2 is dropped as a non-favourite,
    // and the rest are sorted by lowercase name.
    val filteredBrands = allBrands
        .filter { it.id in favoriteIds }
        .filter { it.name.contains(searchText, ignoreCase = true) }
        .filter { brand ->
            if (selectedCategory == null) true
            else brand.primaryCategoryId == selectedCategory?.id
        }
        .sortedBy { it.name.lowercase() }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The Box anchors the dropdown menu to the text field's top-start corner.
        Box(contentAlignment = Alignment.TopStart) {
            OutlinedTextField(
                value = searchText,
                onValueChange = { searchText = it },
                modifier = Modifier.fillMaxWidth(),
                placeholder = { Text("Zoek in mijn favorieten...") },
                leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
                trailingIcon = {
                    IconButton(onClick = { isCategoryMenuExpanded = true }) {
                        // The tag icon turns the primary colour while a category filter is active,
                        // and stays a fixed grey otherwise.
                        Icon(
                            imageVector = Icons.Default.LocalOffer,
                            contentDescription = "Filter categorie",
                            tint = if (selectedCategory != null) MaterialTheme.colorScheme.primary else Color(
                                0xFF94A3B8
                            )
                        )
                    }
                },
                singleLine = true,
                shape = RoundedCornerShape(16.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    unfocusedContainerColor = Color(0xFFF1F5F9).copy(alpha = 0.5f),
                    focusedContainerColor = Color(0xFFF1F5F9).copy(alpha = 0.5f),
                    unfocusedBorderColor = Color.Transparent,
                    focusedBorderColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.5f)
                )
            )

            // Dismissing the menu by tapping outside only closes it and leaves the current
            // category selection unchanged.
            DropdownMenu(
                expanded = isCategoryMenuExpanded,
                onDismissRequest = { isCategoryMenuExpanded = false },
                modifier = Modifier.widthIn(min = 200.dp)
            ) {
                // This entry clears the category filter and is bold while no category is chosen.
                DropdownMenuItem(
                    text = {
                        Text(
                            "Alle categorieën",
                            fontWeight = if (selectedCategory == null) FontWeight.Bold else FontWeight.Normal
                        )
                    },
                    onClick = {
                        selectedCategory = null
                        isCategoryMenuExpanded = false
                    },
                    leadingIcon = { Icon(Icons.Default.Category, contentDescription = null) }
                )

                // Adds one entry per loaded category, so after a failed fetch only the "all" entry
                // remains. Selection is decided by comparing ids, not object identity. The icon
                // colour comes from color_hex, with Color.Gray passed as the fallback.
                allCategories.forEach { category ->
                    DropdownMenuItem(
                        text = {
                            Text(
                                category.name,
                                fontWeight = if (selectedCategory?.id == category.id) FontWeight.Bold else FontWeight.Normal
                            )
                        },
                        onClick = {
                            selectedCategory = category
                            isCategoryMenuExpanded = false
                        },
                        leadingIcon = {
                            Icon(
                                imageVector = categoryIcon(category.icon),
                                contentDescription = null,
                                tint = safeParseColor(category.color_hex, Color.Gray)
                            )
                        }
                    )
                }
            }
        }

        if (selectedCategory != null) {
            Spacer(modifier = Modifier.height(8.dp))
            // Shows the active category as a chip. Tapping it clears the filter just like the
            // "all" menu entry does. The !! relies on the null check just above, made in the same
            // composition.
            InputChip(
                selected = true,
                onClick = { selectedCategory = null },
                label = { Text(selectedCategory!!.name) },
                trailingIcon = { Icon(Icons.Default.Close, contentDescription = null) },
                colors = InputChipDefaults.inputChipColors(
                    selectedContainerColor = MaterialTheme.colorScheme.primaryContainer
                )
            )
        }

        Spacer(modifier = Modifier.height(24.dp))

        // Cases are checked in a fixed order. Loading comes first. Then, for an empty result, a
        // failed load wins over the other messages. Next, no search and no category means there
        // are no favourites at all. Otherwise the filters excluded everything. A failure with some
        // matching brands still shows the list.
        if (isLoading) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        } else if (filteredBrands.isEmpty()) {
            if (loadFailed) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text("Kon favorieten niet laden", color = Color.Gray)
                }
            } else if (searchText.isEmpty() && selectedCategory == null) {
                EmptyFavoritesState()
            } else {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text("Geen favorieten gevonden met deze filters.", color = Color.Gray)
                }
            }
        } else {
            LazyColumn(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                // Keying rows by brand id keeps each row's state attached to its brand when
                // filtering or sorting moves it. isFavorite is always true here, because
                // filteredBrands contains only favourites.
                items(filteredBrands, key = { it.id }) { brand ->
                    FavoriteBrandItem(
                        brand = brand,
                        context = context,
                        isFavorite = brand.id in favoriteIds,
                        allCategories = allCategories,
                        currentFavorites = favoriteIds,
                        onFavoritesChange = { favoriteIds = it },
                        onClick = { onBrandClick(brand) }
                    )
                }
            }
        }
    }
}

/**
 * A centred placeholder with an outline heart icon. It is shown only when loading succeeded, there
 * are no favourite matches, and neither a search nor a category filter is active.
 */
@Composable
private fun EmptyFavoritesState() {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            Icons.Default.FavoriteBorder,
            contentDescription = null,
            modifier = Modifier.size(80.dp),
            tint = Color.LightGray
        )
        Spacer(modifier = Modifier.height(16.dp))
        Text("Nog geen favorieten", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            "Zoek en markeer merken om ze hier terug te zien.",
            modifier = Modifier.padding(horizontal = 32.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center
        )
    }
}
