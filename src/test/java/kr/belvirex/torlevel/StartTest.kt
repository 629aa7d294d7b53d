/*
 * Starts MainActivity through the manifest and checks that the application class and its
 * preference store are set up. It then checks that the main screen lists every mode, the settings
 * entry and the placeholder entry.
 */
package kr.belvirex.torlevel

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import kr.belvirex.torlevel.data.AndroidStoreHolder
import kr.belvirex.torlevel.game.Mode
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job 1: the app starts through its manifest and shows the main screen. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun startShowsMainScreen() {
        assertTrue(RuntimeEnvironment.getApplication() is TorlevelApp)
        assertNotNull(AndroidStoreHolder.prefs)
        // Prints the full unmerged semantics tree to the test output, so every text on screen is
        // visible when an assertion below fails.
        println(rule.onRoot(useUnmergedTree = true).printToString(maxDepth = Int.MAX_VALUE))
        for (mode in Mode.entries) rule.onNodeWithText(mode.title).assertExists()
        rule.onNodeWithText("설정").assertExists()
        rule.onNodeWithText("준비 중", substring = true).assertExists()
    }
}
