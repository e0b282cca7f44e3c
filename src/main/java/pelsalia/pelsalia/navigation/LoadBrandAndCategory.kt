/*
 * Fetches all brands and all categories, finds the brand whose id equals brandId, then the
 * category whose id equals that brand's primaryCategoryId; each miss stores null.
 */
package pelsalia.pelsalia.navigation

import androidx.compose.runtime.MutableState
import pelsalia.pelsalia.data.BrandDto
import pelsalia.pelsalia.data.BrandRepository
import pelsalia.pelsalia.data.CategoryDto
import pelsalia.pelsalia.data.CategoryRepository

suspend fun loadBrandAndCategory(
    brandRepository: BrandRepository,
    categoryRepository: CategoryRepository,
    brandId: String,
    brandState: MutableState<BrandDto?>,
    categoryState: MutableState<CategoryDto?>,
) {
    val brands = brandRepository.fetchBrands()
    brandState.value = brands.find { it.id == brandId }

    val categories = categoryRepository.fetchCategories()
    // Reads the brand back from brandState, so the brand must be assigned above first.
    categoryState.value = categories.find { it.id == brandState.value?.primaryCategoryId }
}
