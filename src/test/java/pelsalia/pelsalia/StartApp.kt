package pelsalia.pelsalia

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app as its users run it, in its host here: MainActivity in Robolectric, talking to the
 * Supabase stand-in, and prints each screen as text. Run by the README's start command, not by the
 * test suite. -Dsteps="Favorieten;back;Naam van het merk=Bakker Bart" runs steps one at a time: a
 * name taps that item (the last one shown, so a dialog's before the screen's), "back" goes back,
 * "switch" taps the switch, and "a=b" fills the field that shows a (its placeholder or text)
 * with b.
 */
@RunWith(AndroidJUnit4::class)
class StartApp {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        val activity = rule.activity
        Settings.Secure.putString(activity.contentResolver, Settings.Secure.ANDROID_ID, "start-app-device")
        show("start")
        for (step in System.getProperty("steps", "").split(";").map { it.trim() }.filter { it.isNotEmpty() }) {
            when {
                step == "back" -> rule.runOnUiThread { activity.onBackPressedDispatcher.onBackPressed() }
                "=" in step -> rule.onAllNodes(hasSetTextAction() and hasText(step.substringBefore("=")))[0]
                    .performTextReplacement(step.substringAfter("="))
                else -> {
                    val target = if (step == "switch") isToggleable() else (hasText(step) or hasContentDescription(step)) and !hasSetTextAction()
                    // The last match is the one on top: a dialog or menu comes after the screen.
                    val matches = rule.onAllNodes(target, useUnmergedTree = true)
                    matches[matches.fetchSemanticsNodes().size - 1].also { runCatching { it.performScrollTo() } }.performClick()
                }
            }
            show(step)
            shadowOf(activity).nextStartedActivity?.let { started ->
                val shared = started.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)
                println("  -> started: $started" + (shared?.let { " with $it: ${it.getStringExtra(Intent.EXTRA_TEXT)}" } ?: ""))
            }
        }
        val clip = (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip
        clip?.let { println("  clipboard: ${it.getItemAt(0).text}") }
    }

    private fun show(step: String) {
        // Loads run on the network, which Compose's idling does not see: wait for the spinners.
        rule.waitUntil(15_000) {
            rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.ProgressBarRangeInfo)).fetchSemanticsNodes().isEmpty()
        }
        Thread.sleep(300)
        rule.waitForIdle()
        println("=== after: $step")
        rule.onAllNodes(isRoot()).fetchSemanticsNodes().forEach { print(it, "  ") }
    }

    private fun print(node: SemanticsNode, indent: String) {
        val config = node.config
        val words = listOfNotNull(
            config.getOrNull(SemanticsProperties.EditableText)?.let { "[$it]" },
            config.getOrNull(SemanticsProperties.Text)?.joinToString(" "),
            config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ")?.let { "($it)" },
            config.getOrNull(SemanticsProperties.ToggleableState)?.let { "(switch: $it)" },
            "selected".takeIf { config.getOrNull(SemanticsProperties.Selected) == true },
            "disabled".takeIf { SemanticsProperties.Disabled in config }
        )
        if (words.isNotEmpty()) println(indent + words.joinToString(" "))
        node.children.forEach { print(it, indent + if (words.isNotEmpty()) "  " else "") }
    }
}
