package pelsalia.pelsalia.data

import java.util.UUID
import kotlinx.serialization.Serializable

@Serializable
data class OwnBrand(
    val id: String = UUID.randomUUID().toString(),
    val name: String,
    val websiteUrl: String?,
    val discountText: String,
    val code: String,
    val categoryId: String,
    val isTemporary: Boolean,
    val startDate: Long? = null,
    val endDate: Long? = null
)

/**
 * The free-form discount text goes into discountText unchanged; isFeatured stays false and the
 * validity dates are not carried over, even when endDate is set.
 */
fun OwnBrand.toBrandDto() = BrandDto(
    id = id,
    name = name,
    discountText = discountText,
    code = code,
    websiteUrl = websiteUrl,
    primaryCategoryId = categoryId
)
