/*
 * Drives the game screen through MainActivity with the clock stepped by hand. The tests check that
 * the on-screen controls move the piece and update the HUD, that pause freezes the Sprint clock,
 * and that portrait and landscape place the controls differently.
 */
package kr.belvirex.torlevel

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Jobs 3, 7 and 12: the game screen as the main screen opens it. */
@RunWith(RobolectricTestRunner::class)
class GameScreenTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Takes the last of all nodes with the text, so a label that appears more than once still
     * resolves to a single node to tap.
     */
    private fun tap(text: String) = rule.tapAndStep(rule.onAllNodesWithText(text).onLast())

    /** The Sprint HUD's clock, the one text shaped like "1.23". */
    private fun clock() = rule.texts().single { Regex("""\d+\.\d\d""").matches(it) }

    @Test
    fun controlsPlayThePieceAndTheHudFollows() {
        rule.startGame("ENDLESS")
        rule.onNodeWithText("LINES 0 · LV 1").assertExists()
        // "—" fills the hold slot while it is empty; after HOLD it gives way to the held piece.
        rule.onNodeWithText("—").assertExists()
        tap("↻")
        tap("◀")
        tap("HOLD")
        rule.onNodeWithText("—").assertDoesNotExist()
        rule.onNodeWithText("0").assertExists()
        // A hard drop scores by the cells the piece falls, so the 0 score text gives way to a
        // positive number.
        tap("하드\n드롭")
        rule.onNodeWithText("0").assertDoesNotExist()
        assertTrue(rule.texts().any { it.toIntOrNull()?.let { score -> score > 0 } == true })
    }

    @Test
    fun pauseStopsTheClockResumeGoesOnExitLeaves() {
        rule.startGame("SPRINT")
        // One second of play before pausing gives the clock a nonzero reading to compare against.
        rule.mainClock.advanceTimeBy(1000)
        tap("II")
        val paused = clock()
        rule.onNodeWithText("일시정지").assertExists()
        rule.mainClock.advanceTimeBy(2000)
        assertEquals(paused, clock())
        // The overlay takes taps, so the HUD's II beneath it does not answer.
        tap("II")
        rule.onNodeWithText("일시정지").assertExists()
        tap("계속하기")
        rule.onNodeWithText("일시정지").assertDoesNotExist()
        rule.mainClock.advanceTimeBy(500)
        assertNotEquals(paused, clock())
        tap("II")
        tap("나가기")
        rule.onNodeWithText("TORLEVEL").assertExists()
    }

    @Test
    fun portraitShowsThePadBelowTheBoard() {
        rule.startGame("SPRINT")
        rule.onNodeWithText("하드\n드롭").assertExists()
        rule.onNodeWithText("하드 드롭").assertDoesNotExist()
    }

    @Test
    @Config(qualifiers = "+land")
    fun landscapeShowsAColumnOnEachSide() {
        rule.startGame("SPRINT")
        rule.onNodeWithText("하드\n드롭").assertDoesNotExist()
        // In landscape, the move buttons sit left of the board and the one-line hard drop button
        // sits right of it; the NEXT label's bounds mark where the board is.
        val move = rule.onNodeWithText("◀").fetchSemanticsNode().boundsInRoot
        val drop = rule.onNodeWithText("하드 드롭").fetchSemanticsNode().boundsInRoot
        val board = rule.onNodeWithText("NEXT").fetchSemanticsNode().boundsInRoot
        assertTrue(move.right < board.left && board.right < drop.left)
    }

    @Test
    @Config(qualifiers = "+land")
    fun landscapeMenuScrollsToTheSettings() {
        // The landscape menu is taller than the window, so the settings entry has to be scrolled
        // into view before it can be clicked.
        rule.onNodeWithText("설정").performScrollTo().performClick()
        rule.onNodeWithText("고스트 표시").assertExists()
    }
}
