/*
 * A Compose form keeps a brand name, website, category, discount explanation, code and optional
 * validity dates in remembered state holders, and fetches the category list once when it enters
 * composition. Pressing the button sets a sending flag and launches submitBrandSuggestion on the
 * screen's coroutine scope. It passes the same state holders, so that function reads the inputs as
 * they stand when it runs and can clear the flag itself. The function builds a BrandSuggestDto
 * from the inputs, filling in or nulling blank optional fields, then branches on the repository's
 * boolean result.
 */
package pelsalia.pelsalia

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import pelsalia.pelsalia.data.BrandSuggestDto
import pelsalia.pelsalia.data.CategoryDto
import pelsalia.pelsalia.data.CategoryRepository
import pelsalia.pelsalia.data.SupabaseRepository
import pelsalia.pelsalia.ui.theme.iOSBlue

/**
 * The form that suggests a brand to the backend. It closes through onBack once the suggestion is
 * stored; after a failed send it stays, and can be sent again.
 */
@Composable
fun MeldMerkAanScreen(onBack: () -> Unit) {
    // Everything here sits in remember, so it survives recomposition but is rebuilt when the
    // screen leaves and re-enters composition. Each input is a MutableState rather than a
    // delegated var, so it can be handed to submitBrandSuggestion as an object both sides read and
    // write.
    val repository = remember { SupabaseRepository() }
    val categoryRepository = remember { CategoryRepository() }
    val scope = rememberCoroutineScope()
    val name = remember { mutableStateOf("") }
    val website = remember { mutableStateOf("") }
    // This starts empty, and the button does not check it, so a send without a picked category
    // carries an empty categoryId.
    val selectedCategoryId = remember { mutableStateOf("") }
    val discountText = remember { mutableStateOf("") }
    val code = remember { mutableStateOf("") }
    val isTemporary = remember { mutableStateOf(false) }
    // Dates are epoch milliseconds from the pickers and stay null until one is chosen.
    val startDate = remember { mutableStateOf<Long?>(null) }
    val endDate = remember { mutableStateOf<Long?>(null) }
    val isSending = remember { mutableStateOf(false) }
    // The picker gets this empty list until the fetch below replaces it, which triggers
    // recomposition.
    var categories by remember { mutableStateOf<List<CategoryDto>>(emptyList()) }

    // Keyed on Unit, the fetch runs once per entry into composition. If it throws, the stack trace
    // is printed and the list stays empty, leaving the picker with no options.
    LaunchedEffect(Unit) {
        try {
            categories = categoryRepository.fetchCategories()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    Scaffold(
        containerColor = Color.White,
        topBar = { PelsaliaTopBar(title = "Meld merk aan", showBackButton = false) }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            iOSSectionHeader("MERK")
            iOSSectionContainer {
                iOSTextField(value = name.value, onValueChange = { name.value = it }, placeholder = "Naam van het merk")
                iOSDivider()
                iOSTextField(value = website.value, onValueChange = { website.value = it }, placeholder = "Website URL")
            }

            iOSSectionHeader("KORTING")
            iOSSectionContainer {
                iOSCategoryPicker(categories, selectedCategoryId.value) { selectedCategoryId.value = it }
                iOSDivider()
                iOSTextField(value = discountText.value, onValueChange = { discountText.value = it }, placeholder = "Uitleg (bijv. 20% korting)")
                iOSDivider()
                iOSTextField(value = code.value, onValueChange = { code.value = it }, placeholder = "Kortingscode")
            }

            iOSSectionHeader("GELDIGHEID")
            iOSSectionContainer {
                // submitBrandSuggestion sends whatever dates are set, so switching off drops them.
                iOSTemporaryDates(
                    isTemporary = isTemporary.value,
                    onTemporaryChange = {
                        isTemporary.value = it
                        if (!it) {
                            startDate.value = null
                            endDate.value = null
                        }
                    },
                    startDate = startDate.value,
                    onStartDateSelected = { startDate.value = it },
                    endDate = endDate.value,
                    onEndDateSelected = { endDate.value = it }
                )
            }

            Button(
                onClick = {
                    isSending.value = true
                    // On the main thread, where onClose navigates once the send is done.
                    scope.launch(Dispatchers.Main) {
                        submitBrandSuggestion(
                            repository, onBack, startDate, endDate, name, website, selectedCategoryId,
                            discountText, code, isTemporary, isSending
                        )
                    }
                },
                enabled = name.value.isNotBlank() && !isSending.value,
                modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = iOSBlue)
            ) {
                // The label follows the same flag as the enabled check, so it switches back to
                // "Verstuur" only when a failed send clears it.
                Text(if (isSending.value) "Bezig met versturen..." else "Verstuur", fontWeight = FontWeight.SemiBold)
            }
        }
    }
}

/**
 * The holders are read when the coroutine runs, not at the moment of the tap.
 */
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
    // Dates are sent as date-only strings.
    val sdf = utcDayFormat("yyyy-MM-dd")
    // Blank website and code become null, and a blank explanation becomes "Geen beschrijving". The
    // name is sent exactly as typed: the button only requires isNotBlank, so " Acme " goes out
    // with its spaces.
    val dto = BrandSuggestDto(
        name = name.value,
        websiteUrl = website.value.ifBlank { null },
        categoryId = selectedCategoryId.value,
        discountText = discountText.value.ifBlank { "Geen beschrijving" },
        code = code.value.ifBlank { null },
        isTemporary = isTemporary.value,
        validFrom = startDate.value?.let { sdf.format(Date(it)) },
        validUntil = endDate.value?.let { sdf.format(Date(it)) }
    )

    // On true, onClose ends the screen and isSending is left true. On false, the flag alone is
    // reset, which re-enables the button with every input kept for another try.
    if (repository.suggestBrand(dto)) onClose() else isSending.value = false
}
