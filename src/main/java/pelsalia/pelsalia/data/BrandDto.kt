/*
 * Holds one brand record for kotlinx.serialization, mapping snake_case JSON keys onto Kotlin
 * properties.
 */
package pelsalia.pelsalia.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Decoding fails if id, name or discount_text is missing; other absent keys fall back to null or
 * false, and the validity dates stay unparsed strings.
 */
@Serializable
data class BrandDto(
    val id: String,
    val name: String,
    @SerialName("discount_text") val discountText: String,
    val code: String? = null,
    @SerialName("website_url") val websiteUrl: String? = null,
    @SerialName("primary_category_id") val primaryCategoryId: String? = null,
    @SerialName("is_featured") val isFeatured: Boolean = false,
    @SerialName("valid_from") val validFrom: String? = null,
    @SerialName("valid_until") val validUntil: String? = null
)
