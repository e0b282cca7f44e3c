package pelsalia.pelsalia

import android.content.Context
import android.provider.Settings
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.rules.ActivityScenarioRule
import io.github.jan.supabase.postgrest.from
import java.util.UUID
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import pelsalia.pelsalia.data.BrandDto
import pelsalia.pelsalia.data.BrandRepository
import pelsalia.pelsalia.data.CategoryDto
import pelsalia.pelsalia.data.CategoryRepository
import pelsalia.pelsalia.data.SupabaseManager

// Helpers for the tests, which drive the app started as its users start it, against the running
// Supabase stand-in (stubs/supabase/start.sh) and its seed data.

typealias AppRule = AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>

val SEEDED_BRANDS = listOf("Zonnig Reizen", "Atelier Noord", "Bistro Vijf", "citymode", "Fietsplaats")

/** Loads come over the network, which Compose's idling does not wait for. */
fun AppRule.waitForText(text: String) = waitUntil(10_000) { onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

fun AppRule.tab(name: String) = onNode(hasText(name) and isSelectable())

fun AppRule.field(placeholderOrText: String) = onNode(hasSetTextAction() and hasText(placeholderOrText))

fun AppRule.heartOf(brand: String) = onNode(hasContentDescription("Favoriet") and hasAnyAncestor(hasText(brand)))

fun AppRule.pressBack() = runOnUiThread { activity.onBackPressedDispatcher.onBackPressed() }

/** The texts, ordered as they stand on the screen from top to bottom. */
fun AppRule.topToBottom(vararg texts: String) = texts.sortedBy { onNodeWithText(it).fetchSemanticsNode().boundsInRoot.top }

/** Asserts that of the seeded brands just these are listed. */
fun AppRule.assertBrandsShown(vararg brands: String) = assertEquals(
    brands.toSet(),
    SEEDED_BRANDS.filter { onAllNodes(hasText(it)).fetchSemanticsNodes().isNotEmpty() }.toSet()
)

/** Gives the device an ANDROID_ID of its own, as a device has; Robolectric leaves it null. */
fun useNewDeviceId(): String {
    val id = "test-device-" + UUID.randomUUID()
    val context = ApplicationProvider.getApplicationContext<Context>()
    Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, id)
    return id
}

fun seededBrand(name: String): BrandDto = runBlocking { BrandRepository().fetchBrands() }.first { it.name == name }

fun seededCategory(name: String): CategoryDto = runBlocking { CategoryRepository().fetchCategories() }.first { it.name == name }

/** The rows of a table in the stand-in's PostgreSQL, each column as text. */
fun rows(table: String): List<Map<String, String?>> = runBlocking {
    SupabaseManager.client.from(table).select().decodeList<JsonObject>()
}.map { row -> row.mapValues { it.value.jsonPrimitive.contentOrNull } }

/** Waits for a matching row: the app writes events in the background. */
fun awaitRow(table: String, match: (Map<String, String?>) -> Boolean): Map<String, String?> {
    repeat(50) {
        rows(table).firstOrNull(match)?.let { return it }
        Thread.sleep(200)
    }
    throw AssertionError("no such row in $table")
}

fun awaitEvent(device: String, brand: BrandDto, type: String) =
    awaitRow("brand_events") { it["user_id"] == device && it["brand_id"] == brand.id && it["event_type"] == type }
