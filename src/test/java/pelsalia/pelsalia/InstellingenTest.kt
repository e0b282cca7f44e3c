package pelsalia.pelsalia

import android.content.Intent
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import pelsalia.pelsalia.data.OwnBrand
import pelsalia.pelsalia.data.OwnBrandStore

@RunWith(AndroidJUnit4::class)
class InstellingenTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Before
    fun openInstellingen() {
        rule.tab("Instellingen").performClick()
        rule.waitForText("Wis alle data")
    }

    @Test
    fun overPelsaliaAndPrivacyOpenAndGoBack() {
        rule.onNodeWithText("Over Pelsalia").performClick()
        rule.waitForText("Ontwikkelaar: Sam Voorbeeld")
        rule.onNodeWithText("Terug").performClick()
        rule.waitForText("Wis alle data")
        rule.onNodeWithText("Privacy & voorwaarden").performClick()
        rule.waitForText("Privacy eerst")
        rule.onNodeWithContentDescription("Terug").performClick()
        rule.waitForText("Wis alle data")
    }

    @Test
    fun theWebsiteAndContactRowsFireTheirIntents() {
        rule.onNodeWithText("Bezoek onze website").performClick()
        val view = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://www.app-site.example", view.action to view.dataString)
        rule.onNodeWithText("Contact & feedback").performClick()
        val mail = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO to "mailto:info@app-site.example", mail.action to mail.dataString)
    }

    @Test
    fun contactOnADeviceWithoutAnEmailAppSaysSoInsteadOfCrashing() {
        shadowOf(rule.activity.application).checkActivities(true)
        rule.onNodeWithText("Contact & feedback").performClick()
        assertEquals("Geen e-mailapp gevonden", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun wisAlleDataAsksFirstThenRemovesOwnBrandsAndFavouritesAndShowsMerken() {
        val context = rule.activity
        saveFavorites(context, setOf(seededBrand("Bistro Vijf").id))
        OwnBrandStore.add(context, OwnBrand(name = "Buurman", websiteUrl = null, discountText = "", code = "", categoryId = "", isTemporary = false))

        rule.onNodeWithText("Wis alle data").performClick()
        rule.onNodeWithText("Annuleer").performClick()
        assertEquals(1, OwnBrandStore.load(context).size)
        assertEquals(1, loadFavorites(context).size)

        rule.onNodeWithText("Wis alle data").performClick()
        rule.onNodeWithText("Wis alles").performClick()
        rule.waitForText("Zoek merken...")
        rule.tab("Merken").assertIsSelected()
        assertEquals(emptyList<OwnBrand>(), OwnBrandStore.load(context))
        assertEquals(emptySet<String>(), loadFavorites(context))
    }
}
