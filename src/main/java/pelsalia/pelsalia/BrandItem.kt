package pelsalia.pelsalia

import android.content.Context
import androidx.compose.runtime.Composable
import pelsalia.pelsalia.data.BrandDto
import pelsalia.pelsalia.data.BrandEventLogger
import pelsalia.pelsalia.data.BrandEventType
import pelsalia.pelsalia.data.CategoryDto

/**
 * A brand's card in the Merken list; the same card as on the Favorieten tab.
 */
@Composable
fun BrandItem(
    brand: BrandDto,
    context: Context,
    onBrandClick: (BrandDto) -> Unit,
    categories: List<CategoryDto>,
    favorites: Set<String>,
    onFavoritesChange: (Set<String>) -> Unit
) = FavoriteBrandItem(brand, context, brand.id in favorites, categories, favorites, onFavoritesChange) { onBrandClick(brand) }

/**
 * A brand's card with the icon and colour of its primary category. The heart adds or removes the
 * brand from the favourites, keeps the new set on the device, hands it back and logs the change.
 */
@Composable
fun FavoriteBrandItem(
    brand: BrandDto,
    context: Context,
    isFavorite: Boolean,
    allCategories: List<CategoryDto>,
    currentFavorites: Set<String>,
    onFavoritesChange: (Set<String>) -> Unit,
    onClick: () -> Unit
) {
    val category = allCategories.find { it.id == brand.primaryCategoryId }
    BrandCard(
        name = brand.name,
        subtitle = brand.discountText,
        categoryIconName = category?.icon,
        categoryColorHex = category?.color_hex,
        isFeatured = brand.isFeatured,
        startDate = parseDbDate(brand.validFrom),
        endDate = parseDbDate(brand.validUntil),
        isFavorite = isFavorite,
        onToggleFavorite = {
            val favorites = if (isFavorite) currentFavorites - brand.id else currentFavorites + brand.id
            saveFavorites(context, favorites)
            onFavoritesChange(favorites)
            BrandEventLogger.log(context, brand.id, if (isFavorite) BrandEventType.UNFAVORITE else BrandEventType.FAVORITE)
        },
        onClick = onClick
    )
}
