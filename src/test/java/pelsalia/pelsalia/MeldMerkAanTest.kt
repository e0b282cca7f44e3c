package pelsalia.pelsalia

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class MeldMerkAanTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private val name = "Bakker ${UUID.randomUUID()}"

    @Before
    fun openForm() {
        rule.tab("Meld aan").performClick()
        rule.waitForText("Naam van het merk")
    }

    private fun chooseCategory(category: String) {
        rule.onNodeWithText("Categorie").performClick()
        rule.onNodeWithText(category).performClick()
    }

    private fun send() = rule.onNodeWithText("Verstuur").performScrollTo().performClick()

    private fun suggestions() = rows("brand_suggestions").filter { it["name"] == name }

    @Test
    fun aFilledFormIsStoredByTheBackendAndTheScreenCloses() {
        rule.field("Naam van het merk").performTextInput(name)
        rule.field("Website URL").performTextInput("https://bakker.example")
        rule.field("Uitleg (bijv. 20% korting)").performTextInput("10% op brood")
        rule.field("Kortingscode").performTextInput("BROOD10")
        chooseCategory("Mode")
        rule.onNode(isToggleable()).performScrollTo().performClick()
        for (date in listOf("Van", "Tot")) {
            rule.onNodeWithText(date).performScrollTo().performClick()
            rule.onNodeWithText("OK").performClick()
        }
        send()
        rule.waitForText("Zoek merken...")

        val row = awaitRow("brand_suggestions") { it["name"] == name }
        assertEquals("https://bakker.example", row["website_url"])
        assertEquals("10% op brood", row["discount_text"])
        assertEquals("BROOD10", row["code"])
        assertEquals(seededCategory("Mode").id, row["primary_category_id"])
        assertEquals("true", row["is_temporary"])
        assertTrue(row["valid_from"]!!.matches(Regex("""\d{4}-\d{2}-\d{2}""")))
        assertEquals(row["valid_from"], row["valid_until"])
    }

    @Test
    fun itCannotBeSentWithABlankName() {
        rule.onNodeWithText("Verstuur").assertIsNotEnabled()
        rule.field("Naam van het merk").performTextInput("   ")
        rule.onNodeWithText("Verstuur").assertIsNotEnabled()
        rule.field("   ").performTextInput("B")
        rule.onNodeWithText("Verstuur").assertIsEnabled()
    }

    @Test
    fun afterARefusedSendTheFormStaysAndCanBeSentAgain() {
        rule.field("Naam van het merk").performTextInput(name)
        // Without a category the backend refuses the row.
        send()
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Verstuur") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        rule.field(name).assertExists()
        assertEquals(0, suggestions().size)

        // Switched on and off again, Tijdelijk sends no dates.
        rule.onNode(isToggleable()).performScrollTo().performClick()
        rule.onNodeWithText("Van").performScrollTo().performClick()
        rule.onNodeWithText("OK").performClick()
        rule.onNode(isToggleable()).performClick()
        chooseCategory("Reizen")
        send()
        rule.waitForText("Zoek merken...")
        val row = suggestions().single()
        assertEquals("Geen beschrijving", row["discount_text"])
        assertEquals(listOf(null, null, "false", null, null), listOf("website_url", "code", "is_temporary", "valid_from", "valid_until").map { row[it] })
    }
}
