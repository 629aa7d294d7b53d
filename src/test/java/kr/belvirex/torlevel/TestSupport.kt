/*
 * Holds helpers shared by the UI and Prefs tests: one drops cached preferences, one steps a
 * hand-driven clock after a tap, and one collects every text on screen.
 */
package kr.belvirex.torlevel

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsNodeInteractionsProvider
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.performClick
import kr.belvirex.torlevel.data.AndroidStoreHolder
import kr.belvirex.torlevel.data.Prefs

/** Forgets what this process has read of the preferences, as a new process would. */
fun forgetPrefs() {
    // Reflection reaches the private field named cache on the Prefs object; renaming that field
    // makes every caller fail with a missing-field error.
    AndroidStoreHolder.prefs = null
    (Prefs::class.java.getDeclaredField("cache").apply { isAccessible = true }.get(Prefs) as MutableMap<*, *>).clear()
}

/** With the clock moved by hand (a game screen's frame loop never idles), a tap is handled once the UI thread idles. */
fun ComposeTestRule.tapAndStep(node: SemanticsNodeInteraction, ms: Long = 16) {
    node.performClick()
    waitForIdle()
    mainClock.advanceTimeBy(ms)
}

/** Game screens run a frame loop, so the clock goes by hand from the tap on a mode on. */
fun ComposeTestRule.startGame(title: String) {
    waitForIdle()
    // Auto-advance is turned off only after the menu has settled, because waiting for idle with a
    // self-advancing clock would wait on the game's frame loop.
    mainClock.autoAdvance = false
    tapAndStep(onNode(hasText(title)))
}

/** Every text the screen shows. */
fun SemanticsNodeInteractionsProvider.texts(): List<String> {
    val out = mutableListOf<String>()
    fun walk(n: androidx.compose.ui.semantics.SemanticsNode) {
        // This is a pre-order walk, so texts come out in tree order; the result-screen test relies
        // on that when it reads the value just after 라인.
        n.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
        n.children.forEach(::walk)
    }
    walk(onRoot(useUnmergedTree = true).fetchSemanticsNode())
    return out
}
