/*
 * Runs the whole app through MainActivity, with the preferences reset before each test. The tests
 * check that the main screen shows stored records and that a game's end leads to the result screen
 * and back. They also check that settings flips reach Prefs and the game layout, and that records
 * and flags survive a recreated activity.
 */
package kr.belvirex.torlevel

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import kr.belvirex.torlevel.data.AndroidStoreHolder
import kr.belvirex.torlevel.data.Prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Jobs 2, 5, 8, 9, 10 and 11: the menu screens as App() joins them. */
@RunWith(RobolectricTestRunner::class)
class MenuTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @Before
    fun freshPrefs() {
        // Forgetting first and then pointing the store at this activity makes each test start from
        // the preferences file rather than from values cached by an earlier test.
        forgetPrefs()
        AndroidStoreHolder.init(rule.activity)
    }

    private fun count(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().size

    private fun hardDropUntilResult() {
        // Returns as soon as the result title shows, or gives up after 100 drops.
        repeat(100) {
            if (count("결과") > 0) return
            rule.tapAndStep(rule.onNodeWithText("하드\n드롭"))
        }
    }

    @Test
    fun modeShowsItsRecordAndOpensItsGame() {
        Prefs.submitSprint(83_456)
        Prefs.submitScore("endless", 1200)
        // The records are written after the main screen has composed, so the test waits for it to
        // recompose before reading them.
        rule.waitForIdle()
        // 83,456 ms reads as one minute and 23.45 seconds.
        rule.onNodeWithText("최고 기록 1:23.45").assertExists()
        rule.onNodeWithText("최고 기록 1200").assertExists()
        // With Sprint and Endless holding records, exactly one mode still shows 없음.
        assertEquals(1, count("최고 기록 없음"))
        rule.startGame("TIME ATTACK")
        rule.onNodeWithText("2분 점수 어택 · 레벨 가속").assertDoesNotExist()
        rule.onNodeWithText("TIME ATTACK").assertExists()
        rule.onNodeWithText("SCORE 0 · LV 1").assertExists()
    }

    @Test
    fun sprintTopOutShowsResultWithNoRecordThenRetriesAndLeaves() {
        rule.startGame("SPRINT")
        hardDropUntilResult()
        val shown = rule.texts()
        assertTrue(shown.containsAll(listOf("결과", "SPRINT", "점수", "라인", "시간", "PPS", "최고 기록 없음")))
        // 라인 is followed by its value; hard drops at the spawn columns clear nothing.
        assertEquals("0", shown[shown.indexOf("라인") + 1])
        // A Sprint that tops out before its line goal leaves no time record.
        assertEquals(0L, Prefs.bestSprintMs())
        rule.tapAndStep(rule.onNodeWithText("다시 하기"))
        rule.onNodeWithText("LINES 0/40", substring = true).assertExists()
        hardDropUntilResult()
        rule.tapAndStep(rule.onNodeWithText("메인으로"))
        rule.onNodeWithText("TORLEVEL").assertExists()
    }

    @Test
    fun timeAttackKeepsItsScoreWhenItEnds() {
        rule.startGame("TIME ATTACK")
        rule.tapAndStep(rule.onNodeWithText("하드\n드롭"))
        // Two minutes, or a top out before them with the pieces this seed deals.
        rule.mainClock.advanceTimeBy(121_000)
        val best = Prefs.bestScore("time")
        assertTrue(best > 0 && rule.texts().containsAll(listOf("결과", "$best", "최고 기록 $best")))
    }

    @Test
    fun settingsFlipFlagsThatTheGameReads() {
        rule.onNodeWithText("설정").performClick()
        // Ghost starts ON and the other two start OFF; turning lefty on and ghost off keeps the
        // one-to-two count while changing which flag is on.
        assertEquals(listOf(1, 2), listOf(count("ON"), count("OFF")))
        rule.onNodeWithText("왼손 모드").performClick()
        rule.onNodeWithText("고스트 표시").performClick()
        assertEquals(listOf(1, 2), listOf(count("ON"), count("OFF")))
        assertTrue(Prefs.flag("lefty", false))
        assertFalse(Prefs.flag("ghost", true))
        assertFalse(Prefs.flag("bigButtons", false))
        rule.onNodeWithText("← 뒤로").performClick()
        rule.startGame("SPRINT")
        // Lefty puts the move column on the left of the rotate/hold column.
        val left = rule.onNodeWithText("◀").fetchSemanticsNode().boundsInRoot.left
        val hold = rule.onAllNodesWithText("HOLD").onLast().fetchSemanticsNode().boundsInRoot.left
        assertTrue(left < hold)
    }

    @Test
    fun comingSoonShowsItsTitleAndGoesBack() {
        rule.onNodeWithText("VERSUS · 준비 중").performClick()
        rule.onNodeWithText("VERSUS").assertExists()
        rule.onNodeWithText("아직 준비 중입니다.").assertExists()
        rule.onNodeWithText("← 뒤로").performClick()
        rule.onNodeWithText("TORLEVEL").assertExists()
    }

    @Test
    fun recordsAndSettingsAreReadBackAfterARestart() {
        Prefs.submitSprint(83_456)
        Prefs.setFlag("bigButtons", true)
        forgetPrefs()
        // Clearing the cache before recreating makes the main screen read the record back from
        // storage rather than from memory.
        rule.activityRule.scenario.recreate()
        rule.onNodeWithText("최고 기록 1:23.45").assertExists()
        assertTrue(Prefs.flag("bigButtons", false))
        // The sprint record is stored as a decimal string under this key in the "torlevel"
        // preferences file.
        assertEquals("83456", rule.activity.getSharedPreferences("torlevel", 0).getString("rec.sprint", null))
    }
}
