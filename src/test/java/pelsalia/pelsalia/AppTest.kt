package pelsalia.pelsalia

import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AppTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private val tabs = listOf("Merken", "Meld aan", "Favorieten", "Eigen", "Instellingen")

    @Test
    fun opensOnMerkenInTheBottomBarWithTheBrandsFeaturedFirstThenAToZ() {
        rule.waitForText("Zonnig Reizen")
        tabs.forEach { rule.tab(it).assertExists() }
        rule.tab("Merken").assertIsSelected()
        rule.assertBrandsShown(*SEEDED_BRANDS.toTypedArray())
        // Zonnig Reizen is the featured one; "citymode" sorts among the others whatever its case.
        assertEquals(SEEDED_BRANDS, rule.topToBottom(*SEEDED_BRANDS.shuffled().toTypedArray()))
    }

    @Test
    fun eachTabOpensItsScreenHighlightedAndBackReturnsToMerken() {
        rule.waitForText("Zonnig Reizen")
        val screens = mapOf(
            "Meld aan" to "Meld merk aan",
            "Favorieten" to "Zoek in mijn favorieten...",
            "Eigen" to "Eigen merken",
            "Instellingen" to "Over Pelsalia"
        )
        for ((tab, screen) in screens) {
            rule.tab(tab).performClick()
            rule.waitForText(screen)
            tabs.forEach { if (it == tab) rule.tab(it).assertIsSelected() else rule.tab(it).assertIsNotSelected() }
            rule.pressBack()
            rule.waitForText("Zoek merken...")
            rule.tab("Merken").assertIsSelected()
        }
    }
}
