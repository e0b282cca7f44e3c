package pelsalia.pelsalia.data

import java.util.UUID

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
 * The free-form discount text goes into discount_percent unchanged, and is_ending_soon is always
 * false, even when endDate is set.
 */
fun OwnBrand.toBrandDto() = BrandDto(
    id = id,
    name = name,
    discount_percent = discountText,
    coupon_code = code,
    affiliate_url = websiteUrl,
    category_id = categoryId,
    is_ending_soon = false
)
