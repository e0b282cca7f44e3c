/*
 * UI tests for the brand list, favourites and brand detail screens, driving MainActivity through
 * the Compose test rule against the backend's seed data. Setup gives each test a random device id,
 * then waits for the first seeded brand to load. Tests check on-screen nodes and favourites stored
 * on the device via loadFavorites. Clipboard and started intents are read through Robolectric
 * shadows. Rows that the app writes to brand_events in the background are polled with awaitEvent
 * and matched on this test's device id.
 */
package pelsalia.pelsalia

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class MerkenTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Random per test, so awaitEvent cannot match rows left by earlier tests or runs.
     */
    private lateinit var device: String

    @Before
    fun loaded() {
        device = useNewDeviceId()
        // Brands arrive over the network, which idling does not wait for, so assertions before
        // this could see an empty list.
        rule.waitForText("Zonnig Reizen")
    }

    private fun filterOn(category: String) {
        rule.onNodeWithContentDescription("Filter categorie").performClick()
        rule.onNodeWithText(category).performClick()
    }

    @Test
    fun searchesByNameAndFiltersByCategory() {
        // Upper-case "NOORD" still finds "Atelier Noord", so the search must ignore case.
        rule.field("Zoek merken...").performTextReplacement("NOORD")
        rule.assertBrandsShown("Atelier Noord")
        // The field is found by its current text, since field matches either placeholder or text.
        rule.field("NOORD").performTextReplacement("geen zo'n merk")
        rule.onNodeWithText("Geen merken gevonden").assertExists()
        // Emptied so the category filters below are not combined with a search.
        rule.field("geen zo'n merk").performTextReplacement("")

        filterOn("Mode")
        rule.assertBrandsShown("Atelier Noord", "citymode")
        rule.onNodeWithText("Mode").performClick() // the chip clears the filter
        // Spread into the vararg; all five seeded brands are back once the chip is tapped.
        rule.assertBrandsShown(*SEEDED_BRANDS.toTypedArray())

        filterOn("Sport")
        rule.assertBrandsShown("Fietsplaats")
        filterOn("Alle categorieën")
        rule.assertBrandsShown(*SEEDED_BRANDS.toTypedArray())
    }

    @Test
    fun theHeartKeepsAFavouriteOnTheDeviceAndLogsIt() {
        val brand = seededBrand("Zonnig Reizen")
        rule.heartOf("Zonnig Reizen").performClick()
        assertEquals(setOf(brand.id), loadFavorites(rule.activity))
        awaitEvent(device, brand, "favorite")

        // Recreating the activity shows that the favourite survives outside the screen's state.
        rule.activityRule.scenario.recreate()
        rule.tab("Favorieten").performClick()
        rule.waitForText("Zonnig Reizen")
        rule.heartOf("Zonnig Reizen").performClick()
        // Unfavouriting on this tab removes the only card, which leaves the empty-state text.
        rule.waitForText("Nog geen favorieten")
        assertEquals(emptySet<String>(), loadFavorites(rule.activity))
        awaitEvent(device, brand, "unfavorite")
    }

    @Test
    fun favorietenListsOnlyTheFavouritesAToZWithItsEmptyStates() {
        rule.tab("Favorieten").performClick()
        rule.waitForText("Nog geen favorieten")
        rule.tab("Merken").performClick()
        rule.waitForText("Zonnig Reizen")
        rule.heartOf("Zonnig Reizen").performClick()
        rule.heartOf("Atelier Noord").performClick()

        rule.tab("Favorieten").performClick()
        rule.waitForText("Atelier Noord")
        rule.assertBrandsShown("Atelier Noord", "Zonnig Reizen")
        // A–Z only: the featured Zonnig Reizen comes last here.
        assertEquals(listOf("Atelier Noord", "Zonnig Reizen"), rule.topToBottom("Zonnig Reizen", "Atelier Noord"))
        rule.field("Zoek in mijn favorieten...").performTextReplacement("zon")
        rule.assertBrandsShown("Zonnig Reizen")
        rule.field("zon").performTextReplacement("")
        // Sport holds only Fietsplaats, which is not a favourite, so the filtered empty text shows
        // instead of "Nog geen favorieten".
        filterOn("Sport")
        rule.onNodeWithText("Geen favorieten gevonden met deze filters.").assertExists()
    }

    @Test
    fun theDetailShowsTheBrandAndItsActionsWork() {
        val brand = seededBrand("Zonnig Reizen")
        rule.onNodeWithText("Zonnig Reizen").performClick()
        // The detail loads asynchronously; its copy button marks that it is ready.
        rule.waitForText("Kopieer code")
        listOf("Reizen", "10% korting op zomerreizen", "Geldig: 1 Jun – 31 Aug", "ZON10").forEach { rule.onNodeWithText(it).assertExists() }

        rule.onNodeWithText("Kopieer code").performClick()
        val clipboard = rule.activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("ZON10", clipboard.primaryClip!!.getItemAt(0).text)
        rule.onNodeWithText("Bezoek website").performClick()
        val view = shadowOf(rule.activity).nextStartedActivity
        // Action and URI are paired so a single assertion compares both.
        assertEquals(Intent.ACTION_VIEW to "https://zonnig-reizen.example", view.action to view.dataString)
        rule.onNodeWithText("Deel").performClick()
        // Sharing starts a chooser whose EXTRA_INTENT carries the actual send intent.
        val send = shadowOf(rule.activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Zonnig Reizen") && send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("ZON10"))
        rule.onNodeWithText("Meld een probleem").performClick()
        rule.onNodeWithText("Bedankt voor je melding").assertExists()
        // The four actions log their events in the background, so each one is polled for only
        // after all have been tapped.
        listOf("copy", "open_website", "shared", "report").forEach { awaitEvent(device, brand, it) }

        // Back, and a brand without code or website offers neither.
        rule.onNodeWithContentDescription("Terug").performClick()
        rule.waitForText("Bistro Vijf")
        rule.onNodeWithText("Bistro Vijf").performClick()
        rule.waitForText("Deel")
        // Bistro Vijf's seed row has neither code nor website, so only the category and share
        // remain.
        rule.onNodeWithText("Eten & drinken").assertExists()
        rule.onNodeWithText("Kopieer code").assertDoesNotExist()
        rule.onNodeWithText("Bezoek website").assertDoesNotExist()
    }
}
