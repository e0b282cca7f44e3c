/*
 * Builds the form for creating or editing a brand with a discount. The entry composable holds
 * every field as its own remembered state, seeded from an optional existing brand, and passes each
 * value with its setter down to small row composables. Categories are fetched once when the screen
 * appears, and the first one becomes the default when none is set. Nothing is stored here: save
 * assembles an OwnBrand from the current state and hands it to onSave, while cancel only calls
 * onClose.
 */
package pelsalia.pelsalia

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForwardIos
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDefaults
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Date
import java.util.UUID
import pelsalia.pelsalia.data.CategoryDto
import pelsalia.pelsalia.data.CategoryRepository
import pelsalia.pelsalia.data.OwnBrand
import pelsalia.pelsalia.ui.theme.iOSBlue

/**
 * On save, builds an OwnBrand from the current state. The id of existingBrand is reused, or a
 * random UUID string is made for a new brand. A blank website becomes null, while discount text
 * and code are passed as typed, even when empty. Dates are sent only while Tijdelijk is on, so
 * dates that were picked and then switched off become null. Save is enabled only while the name
 * has a non-whitespace character, and the name is not trimmed.
 */
@Composable
fun EigenAddBrandScreen(
    existingBrand: OwnBrand? = null,
    onClose: () -> Unit,
    onSave: (OwnBrand) -> Unit
) {
    // Remembered, so one repository instance serves this screen for as long as it stays composed.
    val categoryRepository = remember { CategoryRepository() }
    // Each field is seeded from existingBrand only on first composition, because remember has no
    // key; a different brand passed later does not reset the fields. With no brand, the text
    // fields start empty and Tijdelijk starts off.
    var name by remember { mutableStateOf(existingBrand?.name ?: "") }
    var website by remember { mutableStateOf(existingBrand?.websiteUrl ?: "") }
    var discountText by remember { mutableStateOf(existingBrand?.discountText ?: "") }
    var code by remember { mutableStateOf(existingBrand?.code ?: "") }
    var isTemporary by remember { mutableStateOf(existingBrand?.isTemporary ?: false) }
    var startDate by remember { mutableStateOf<Long?>(existingBrand?.startDate) }
    var endDate by remember { mutableStateOf<Long?>(existingBrand?.endDate) }
    
    // Starts empty, so the picker shows Selecteer and an empty menu until the fetch below
    // finishes.
    var categories by remember { mutableStateOf<List<CategoryDto>>(emptyList()) }
    var selectedCategoryId by remember { mutableStateOf(existingBrand?.categoryId ?: "") }

    // Keyed on Unit, so the fetch runs once when the screen enters composition, not on each
    // recomposition; the result replaces the list whole.
    LaunchedEffect(Unit) {
        categories = categoryRepository.fetchCategories()
        // Only a blank selection gets a default: for a new brand with categories [A, B], A is
        // chosen. An existing brand whose categoryId is not in the list keeps that id, and the
        // picker then shows Selecteer.
        if (selectedCategoryId.isBlank() && categories.isNotEmpty()) {
            selectedCategoryId = categories.first().id
        }
    }

    iOSBackgroundWrapper {
        Scaffold(
            containerColor = Color.White,
            topBar = {
                CenterAlignedTopAppBar(
                    title = { 
                        Text(
                            if (existingBrand == null) "Nieuw merk" else "Merk bewerken", 
                            fontWeight = FontWeight.SemiBold, 
                            fontSize = 17.sp,
                            color = Color.Black
                        ) 
                    },
                    navigationIcon = {
                        TextButton(onClick = onClose) {
                            Text("Annuleer", color = Color.Black, fontWeight = FontWeight.Medium)
                        }
                    },
                    actions = {
                        TextButton(
                            onClick = {
                                val id = existingBrand?.id ?: UUID.randomUUID().toString()
                                onSave(
                                    OwnBrand(
                                        id = id,
                                        name = name,
                                        websiteUrl = website.ifBlank { null },
                                        discountText = discountText,
                                        code = code,
                                        categoryId = selectedCategoryId,
                                        isTemporary = isTemporary,
                                        startDate = if (isTemporary) startDate else null,
                                        endDate = if (isTemporary) endDate else null
                                    )
                                )
                            },
                            enabled = name.isNotBlank()
                        ) {
                            // The label colour uses the same name.isNotBlank() check as enabled,
                            // so a blue label always means the button can be pressed.
                            Text(
                                "Opslaan", 
                                color = if (name.isNotBlank()) iOSBlue else Color.Gray, 
                                fontWeight = FontWeight.Bold, 
                                fontSize = 17.sp
                            )
                        }
                    },
                    colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                        containerColor = Color.White
                    )
                )
            }
        ) { padding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding)
                    .background(Color.White)
                    .verticalScroll(rememberScrollState())
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(24.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // These onValueChange lambdas write straight into the state above, and the name
                // also drives whether save is enabled.
                iOSSectionContainer {
                    iOSTextField(value = name, onValueChange = { name = it }, placeholder = "Naam van het merk")
                    iOSDivider()
                    iOSTextField(value = website, onValueChange = { website = it }, placeholder = "Website URL")
                }

                iOSSectionContainer {
                    iOSTextField(value = discountText, onValueChange = { discountText = it }, placeholder = "Uitleg (bijv. 20% korting)")
                    iOSDivider()
                    iOSTextField(value = code, onValueChange = { code = it }, placeholder = "Kortingscode")
                }

                iOSSectionContainer {
                    // The picker receives the chosen id and reports a new one through the lambda;
                    // it keeps no selection of its own.
                    iOSCategoryPicker(categories, selectedCategoryId) { selectedCategoryId = it }
                }

                iOSSectionContainer {
                    // The six arguments are positional: the switch flag, then the start date, then
                    // the end date, each followed by its setter.
                    iOSTemporaryDates(isTemporary, { isTemporary = it }, startDate, { startDate = it }, endDate, { endDate = it })
                }
                
                Spacer(Modifier.height(40.dp))
            }
        }
    }
}

/**
 * A section row that opens a menu of the categories; it shows the chosen one's name.
 */
@Composable
fun iOSCategoryPicker(categories: List<CategoryDto>, selectedCategoryId: String, onSelect: (String) -> Unit) {
    // Whether the menu is open lives only here, and it resets to closed whenever this picker
    // leaves composition.
    var categoryExpanded by remember { mutableStateOf(false) }
    // Null when the id matches no category, which includes an empty id and an empty list; the row
    // then shows Selecteer.
    val selectedCategory = categories.find { it.id == selectedCategoryId }

    // The Box wraps the row and the menu together, so the DropdownMenu is positioned against this
    // row.
    Box(contentAlignment = Alignment.TopStart) {
        Row(modifier = Modifier.fillMaxWidth().clickable { categoryExpanded = true }.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("Categorie", modifier = Modifier.weight(1f), color = Color.Black)
            Text(selectedCategory?.name ?: "Selecteer", color = Color.Gray)
            Spacer(Modifier.width(8.dp))
            Icon(Icons.AutoMirrored.Filled.ArrowForwardIos, null, modifier = Modifier.size(12.dp), tint = Color.LightGray)
        }
        // Tapping outside dismisses without calling onSelect, so the selection stays as it was.
        DropdownMenu(
            expanded = categoryExpanded,
            onDismissRequest = { categoryExpanded = false },
            modifier = Modifier.background(Color.White)
        ) {
            // Items follow the list order; an empty list opens a menu with no items.
            categories.forEach { category ->
                DropdownMenuItem(
                    text = { Text(category.name) },
                    onClick = {
                        onSelect(category.id)
                        categoryExpanded = false
                    }
                )
            }
        }
    }
}

/**
 * The "Tijdelijk" switch, and while it is on the "Van" and "Tot" dates.
 */
@Composable
fun iOSTemporaryDates(
    isTemporary: Boolean,
    onTemporaryChange: (Boolean) -> Unit,
    startDate: Long?,
    onStartDateSelected: (Long?) -> Unit,
    endDate: Long?,
    onEndDateSelected: (Long?) -> Unit
) {
    Row(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
        Text("Tijdelijk", modifier = Modifier.weight(1f), color = Color.Black)
        // The switch only reports changes through onTemporaryChange; its checked value comes back
        // from the caller's state.
        Switch(
            checked = isTemporary, 
            onCheckedChange = onTemporaryChange,
            colors = SwitchDefaults.colors(checkedTrackColor = Color(0xFF34C759))
        )
    }
    // When the switch is off, the date rows leave composition and any open dialog goes with them,
    // but the caller still holds the dates.
    if (isTemporary) {
        iOSDivider()
        // No ordering is enforced between the two dates. A "Tot" earlier than
        // "Van", or either left null, is passed on as picked.
        iOSDateField("Van", startDate, onStartDateSelected)
        iOSDivider()
        iOSDateField("Tot", endDate, onEndDateSelected)
    }
}

/**
 * A gray small label, inset 16dp from the start with 4dp below it.
 */
@Composable
fun iOSSectionHeader(text: String) {
    Text(
        text, modifier = Modifier.padding(start = 16.dp, bottom = 4.dp),
        color = Color.Gray,
        style = MaterialTheme.typography.labelMedium
    )
}

@Composable
fun iOSTextField(value: String, onValueChange: (String) -> Unit, placeholder: String) {
    // Container and indicator lines are transparent, so only the text, placeholder and blue cursor
    // show inside the section; singleLine keeps the value to one line.
    TextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        placeholder = { Text(placeholder, color = Color.LightGray) },
        colors = TextFieldDefaults.colors(
            focusedTextColor = Color.Black,
            unfocusedTextColor = Color.Black,
            focusedContainerColor = Color.Transparent,
            unfocusedContainerColor = Color.Transparent,
            cursorColor = iOSBlue,
            focusedIndicatorColor = Color.Transparent,
            unfocusedIndicatorColor = Color.Transparent
        ),
        singleLine = true
    )
}

@Composable
fun iOSDateField(label: String, date: Long?, onDateSelected: (Long?) -> Unit) {
    // Each date row tracks on its own whether its dialog is open.
    var showDialog by remember { mutableStateOf(false) }
    // A new formatter is built on every recomposition.
    val displayDate = date?.let { utcDayFormat("dd-MM-yyyy").format(Date(it)) } ?: "Selecteer"

    // Tapping anywhere on the row opens the dialog. A null date shows Selecteer; otherwise the row
    // shows the dd-MM-yyyy text.
    Row(
        modifier = Modifier.fillMaxWidth().clickable { showDialog = true }.padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, modifier = Modifier.weight(1f), color = Color.Black)
        Text(displayDate, color = iOSBlue)
    }

    if (showDialog) {
        // This state is created fresh each time the dialog opens, because it leaves composition
        // while showDialog is false. It starts on the stored date, or on the current time when
        // none is set.
        val state = rememberDatePickerState(initialSelectedDateMillis = date ?: System.currentTimeMillis())
        // Dismissing closes without calling onDateSelected, so the earlier date is kept. OK passes
        // the picker's selection, which may be null, and then closes.
        DatePickerDialog(
            onDismissRequest = { showDialog = false },
            confirmButton = {
                TextButton(onClick = { 
                    onDateSelected(state.selectedDateMillis)
                    showDialog = false 
                }) { Text("OK") }
            },
            colors = DatePickerDefaults.colors(containerColor = Color.White)
        ) {
            // Shares its state with the OK button, which reads the selection from it.
            DatePicker(state = state, colors = DatePickerDefaults.colors(containerColor = Color.White))
        }
    }
}
