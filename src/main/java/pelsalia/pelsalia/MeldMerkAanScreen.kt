package pelsalia.pelsalia

import androidx.compose.runtime.MutableState
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import pelsalia.pelsalia.data.BrandSuggestDto
import pelsalia.pelsalia.data.SupabaseRepository

private suspend fun submitBrandSuggestion(
    repository: SupabaseRepository,
    onClose: () -> Unit,
    startDate: MutableState<Long?>,
    endDate: MutableState<Long?>,
    name: MutableState<String>,
    website: MutableState<String>,
    selectedCategoryId: MutableState<String>,
    discountText: MutableState<String>,
    code: MutableState<String>,
    isTemporary: MutableState<Boolean>,
    isSending: MutableState<Boolean>
) {
    // Dates are sent as date-only strings, converted from epoch millis in the device's default
    // time zone, so a millisecond value near midnight can land on a neighbouring day.
    val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    // Blank optional fields go out as null, while the benefit always gets fallback text.
    val dto = BrandSuggestDto(
        name = name.value,
        affiliate_website = website.value.ifBlank { null },
        category_id = selectedCategoryId.value,
        general_benefit = discountText.value.ifBlank { "Geen beschrijving" },
        private_discount_code = code.value.ifBlank { null },
        is_temporary_discount = isTemporary.value,
        temporary_start_date = startDate.value?.let { sdf.format(Date(it)) },
        temporary_end_date = endDate.value?.let { sdf.format(Date(it)) }
    )

    // On failure only the sending flag is cleared so the user can retry; on success it stays set
    // because the screen closes.
    if (repository.suggestBrand(dto)) onClose() else isSending.value = false
}
