package pelsalia.pelsalia

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import pelsalia.pelsalia.data.OwnBrand
import pelsalia.pelsalia.data.OwnBrandStore

@RunWith(AndroidJUnit4::class)
class EigenTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Before
    fun openEigen() {
        rule.tab("Eigen").performClick()
        rule.waitForText("Nog geen eigen merken")
    }

    private fun ownBrand(name: String, categoryId: String = "") =
        OwnBrand(name = name, websiteUrl = null, discountText = "Ruil gratis", code = "RUIL", categoryId = categoryId, isTemporary = false)

    @Test
    fun ownBrandsAreAddedEditedInPlaceAndDeletedAfterTheDialog() {
        // A change made outside the screen shows at once.
        OwnBrandStore.add(rule.activity, ownBrand("Buurman"))
        rule.waitForText("Buurman")

        rule.onNodeWithText("Merk toevoegen").performClick()
        rule.waitForText("Eten & drinken") // the categories are in, the first one chosen
        rule.onNodeWithText("Opslaan").assertIsNotEnabled()
        rule.field("Naam van het merk").performTextInput("Mijn Bakker")
        rule.field("Uitleg (bijv. 20% korting)").performTextInput("5% op taart")
        rule.onNodeWithText("Opslaan").performClick()
        rule.waitForText("5% op taart")

        rule.onAllNodesWithText("Bewerk")[1].performClick()
        rule.waitForText("Merk bewerken")
        rule.field("Mijn Bakker").performTextReplacement("Bakker Centrum")
        rule.onNodeWithText("Opslaan").performClick()
        rule.waitForText("Bakker Centrum")
        assertEquals(listOf("Buurman", "Bakker Centrum"), OwnBrandStore.load(rule.activity).map { it.name })

        rule.onAllNodesWithText("Verwijder")[1].performClick()
        rule.onNodeWithText("Annuleer").performClick()
        rule.onNodeWithText("Bakker Centrum").assertExists()
        rule.onAllNodesWithText("Verwijder")[1].performClick()
        rule.onNodeWithText("Merk verwijderen?").assertExists()
        rule.onAllNodesWithText("Verwijder").onLast().performClick()
        rule.onNodeWithText("Bakker Centrum").assertDoesNotExist()
        assertEquals(listOf("Buurman"), OwnBrandStore.load(rule.activity).map { it.name })
    }

    @Test
    fun theOwnBrandsDetailShowsItsCategoryAndTheBrandsOutliveTheActivity() {
        OwnBrandStore.add(rule.activity, ownBrand("Kledingruil", seededCategory("Mode").id))
        rule.activityRule.scenario.recreate()
        rule.tab("Eigen").performClick()
        rule.waitForText("Kledingruil")
        rule.onNodeWithText("Kledingruil").performClick()
        rule.waitForText("Mode")
        listOf("Ruil gratis", "RUIL").forEach { rule.onNodeWithText(it).assertExists() }
        rule.onNodeWithText("Bewerk").performClick()
        rule.waitForText("Merk bewerken")
        rule.field("Kledingruil").assertExists()
    }
}
