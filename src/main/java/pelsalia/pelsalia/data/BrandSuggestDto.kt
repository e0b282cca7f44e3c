/*
 * Holds a brand record (name, discount text, optional URL and code, category id, flags, validity
 * strings) that kotlinx.serialization maps to snake_case JSON keys.
 */
package pelsalia.pelsalia.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing activity flags decode as false and missing validity fields as null, while keys without
 * defaults, including the nullable URL and code, must be present.
 */
@Serializable
data class BrandSuggestDto(
    val name: String,
    @SerialName("discount_text") val discountText: String,
    @SerialName("website_url") val websiteUrl: String?,
    @SerialName("primary_category_id") val categoryId: String,
    val code: String?,
    @SerialName("is_active") val isActive: Boolean = false,
    @SerialName("is_temporary") val isTemporary: Boolean = false,
    @SerialName("valid_from") val validFrom: String? = null,
    @SerialName("valid_until") val validUntil: String? = null
)
