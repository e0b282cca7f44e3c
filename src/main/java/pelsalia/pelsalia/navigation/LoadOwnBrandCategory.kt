/*
 * Fetches every category and stores in categoryState the one whose id equals the own brand's
 * categoryId, or null when none matches.
 */
package pelsalia.pelsalia.navigation

import androidx.compose.runtime.MutableState
import pelsalia.pelsalia.data.CategoryDto
import pelsalia.pelsalia.data.CategoryRepository
import pelsalia.pelsalia.data.OwnBrand

suspend fun loadOwnBrandCategory(
    categoryRepository: CategoryRepository,
    brand: OwnBrand,
    categoryState: MutableState<CategoryDto?>,
) {
    val categories = categoryRepository.fetchCategories()
    categoryState.value = categories.find { it.id == brand.categoryId }
}
