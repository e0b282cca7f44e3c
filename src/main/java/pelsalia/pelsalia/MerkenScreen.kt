/*
 * Shows a searchable list of brands that can be narrowed to one category, and loads both brands
 * and categories once when the screen first composes. The loaded lists, the search text, the
 * chosen category and the menu state are all Compose state, so any change recomposes the screen
 * and rebuilds the filtered, sorted list. Favorites are read from the context at start and
 * replaced through the callback each BrandItem gets. A tapped brand is passed up through
 * onBrandClick.
 */
package pelsalia.pelsalia

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.LocalOffer
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.InputChip
import androidx.compose.material3.InputChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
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
import androidx.compose.ui.unit.dp
import pelsalia.pelsalia.data.BrandDto
import pelsalia.pelsalia.data.BrandRepository
import pelsalia.pelsalia.data.CategoryDto
import pelsalia.pelsalia.data.CategoryRepository

/**
 * The whole screen is held in local remembered state, so leaving the composition discards the
 * search and filter, and coming back loads the data again.
 */
@Composable
fun MerkenScreen(onBrandClick: (BrandDto) -> Unit) {
    val context = LocalContext.current
    // Both repositories are remembered so recomposition reuses the same instances instead of
    // building new ones on every frame.
    val brandRepo = remember { BrandRepository() }
    val catRepo = remember { CategoryRepository() }

    var brands by remember { mutableStateOf<List<BrandDto>>(emptyList()) }
    var categories by remember { mutableStateOf<List<CategoryDto>>(emptyList()) }

    // loadFavorites runs only on the first composition; after that the value changes only when a
    // BrandItem reports a new favorites value.
    var favorites by remember { mutableStateOf(loadFavorites(context)) }

    var search by remember { mutableStateOf("") }
    var loading by remember { mutableStateOf(true) }
    var loadFailed by remember { mutableStateOf(false) }

    // Category filter state
    var selectedCategory by remember { mutableStateOf<CategoryDto?>(null) }
    // True only while the category dropdown is open; the trailing icon sets it and every menu
    // choice or dismissal clears it.
    var categoryMenuExpanded by remember { mutableStateOf(false) }

    // LOAD DATA
    LaunchedEffect(Unit) {
        // The two fetches run in order inside one try, so if fetchCategories throws after
        // fetchBrands succeeded, brands stay shown while categories stay empty and loadFailed is
        // still set.
        try {
            brands = brandRepo.fetchBrands()
            categories = catRepo.fetchCategories()
        } catch (e: Exception) {
            e.printStackTrace()
            loadFailed = true
        } finally {
            // Cleared on success and on failure alike, so a failed load shows its message instead
            // of a spinner that never stops.
            loading = false
        }
    }

    // FILTER BRANDS
    val filteredBrands = brands
        .filter {
            // An empty search matches every name, and matching ignores case, so "ike" keeps a
            // brand named "Nike".
            val matchesSearch = it.name.contains(search, ignoreCase = true)
            // A brand passes when no category is chosen, or when its primaryCategoryId equals the
            // chosen category's id; any other category links a brand may have are not checked
            // here.
            val matchesCategory = selectedCategory == null || it.primaryCategoryId == selectedCategory?.id
            matchesSearch && matchesCategory
        }
        // Sort: featured first, then alphabetical
        .sortedWith(compareByDescending<BrandDto> { it.isFeatured }.thenBy { it.name.lowercase() })

    // ----------------- UI -----------------
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // --- SEARCH BAR WITH FILTER ---
        Box(contentAlignment = Alignment.TopStart) {
            // The text field also anchors the category menu, because both sit in the same Box and
            // the menu opens from the field's trailing icon.
            OutlinedTextField(
                value = search,
                onValueChange = { search = it },
                modifier = Modifier.fillMaxWidth(),
                placeholder = { Text("Zoek merken...") },
                leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
                singleLine = true,
                shape = RoundedCornerShape(16.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedContainerColor = Color(0xFFF1F5F9).copy(alpha = 0.5f),
                    unfocusedContainerColor = Color(0xFFF1F5F9).copy(alpha = 0.5f),
                    focusedBorderColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.5f),
                    unfocusedBorderColor = Color.Transparent
                ),
                trailingIcon = {
                    IconButton(onClick = { categoryMenuExpanded = true }) {
                        // The icon is tinted with the primary color while a category filter is
                        // active, otherwise with a fixed gray.
                        Icon(
                            imageVector = Icons.Default.LocalOffer,
                            contentDescription = "Filter categorie",
                            tint = if (selectedCategory != null) MaterialTheme.colorScheme.primary else Color(0xFF94A3B8)
                        )
                    }
                }
            )

            // Holds the "all categories" entry followed by one entry per loaded category, so it
            // shows only that first entry if categories failed to load.
            DropdownMenu(
                expanded = categoryMenuExpanded,
                onDismissRequest = { categoryMenuExpanded = false },
                modifier = Modifier.widthIn(min = 200.dp)
            ) {
                // Choosing this entry clears the filter, and its label is bold while no category
                // is selected.
                DropdownMenuItem(
                    text = {
                        Text(
                            text = "Alle categorieën",
                            fontWeight = if (selectedCategory == null) FontWeight.Bold else FontWeight.Normal
                        )
                    },
                    onClick = {
                        selectedCategory = null
                        categoryMenuExpanded = false
                    },
                    leadingIcon = { Icon(Icons.Default.LocalOffer, contentDescription = null) }
                )
                // Selection is compared by id rather than by object, and an unparsable color_hex
                // falls back to gray through safeParseColor.
                categories.forEach { cat ->
                    DropdownMenuItem(
                        text = {
                            Text(
                                text = cat.name,
                                fontWeight = if (selectedCategory?.id == cat.id) FontWeight.Bold else FontWeight.Normal
                            )
                        },
                        onClick = {
                            selectedCategory = cat
                            categoryMenuExpanded = false
                        },
                        leadingIcon = {
                            Icon(
                                imageVector = categoryIcon(cat.icon),
                                contentDescription = null,
                                tint = safeParseColor(cat.color_hex, Color.Gray)
                            )
                        }
                    )
                }
            }
        }

        // Show active filter chip
        if (selectedCategory != null) {
            Spacer(Modifier.height(8.dp))
            // The chip is composed only inside the non-null check, and tapping it clears the
            // category filter just like the menu's first entry.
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

        Spacer(Modifier.height(16.dp))

        // --- LOADING STATE ---
        if (loading) {
            // The search field and menu stay usable while this spinner shows, but their results
            // appear only after loading ends.
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
            // Returning early from the Column skips the list, so the empty-result message cannot
            // flash before the data arrives.
            return@Column
        }

        // --- LIST ---
        if (filteredBrands.isEmpty()) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                // The failure text shows only when the filtered list is empty, so a failed load
                // combined with a narrow search still reads as a load failure.
                Text(text = if (loadFailed) "Kon merken niet laden" else "Geen merken gevonden", color = Color.Gray)
            }
        } else {
            LazyColumn(
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Keys must be unique ids, since LazyColumn rejects duplicate keys. They also keep
                // each row tied to its brand when filtering or sorting reorders the list, and each
                // row replaces the whole favorites value through the callback.
                items(filteredBrands, key = { it.id }) { brand ->
                    BrandItem(brand, context, onBrandClick, categories, favorites) { favorites = it }
                }
            }
        }
    }
}
