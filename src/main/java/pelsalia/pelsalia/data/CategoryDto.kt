/*
 * Category row decoded by CategoryRepository; icon and color_hex may be null.
 */
package pelsalia.pelsalia.data

import kotlinx.serialization.Serializable

@Serializable
data class CategoryDto(
    val id: String,
    val name: String,
    val icon: String?,
    val color_hex: String?
)
