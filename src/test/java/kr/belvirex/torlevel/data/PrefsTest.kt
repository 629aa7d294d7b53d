/*
 * Checks which results Prefs keeps as records: a lower time for Sprint and a higher score for each
 * mode id. It also checks that flags return the caller's default until set. The in-memory cache is
 * cleared before each test.
 */
package kr.belvirex.torlevel.data

import kr.belvirex.torlevel.forgetPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** Which records Prefs keeps, and the flags' defaults. */
class PrefsTest {
    @Before
    fun fresh() = forgetPrefs()

    @Test
    fun sprintKeepsTheFirstTimeThenOnlyALowerOne() {
        Prefs.submitSprint(90_000)
        Prefs.submitSprint(95_000)
        // 95,000 is slower than the kept 90,000, so it is dropped.
        assertEquals(90_000L, Prefs.bestSprintMs())
        Prefs.submitSprint(80_000)
        assertEquals(80_000L, Prefs.bestSprintMs())
    }

    @Test
    fun scoreKeepsOnlyAHigherOnePerMode() {
        Prefs.submitScore("time", 500)
        Prefs.submitScore("time", 400)
        Prefs.submitScore("endless", 100)
        assertEquals(500, Prefs.bestScore("time"))
        Prefs.submitScore("time", 600)
        assertEquals(600, Prefs.bestScore("time"))
        // Scores are kept per mode id, so the time mode's 600 leaves endless at 100.
        assertEquals(100, Prefs.bestScore("endless"))
    }

    @Test
    fun flagsDefaultAsGivenUntilSet() {
        assertTrue(Prefs.flag("ghost", true))
        assertFalse(Prefs.flag("lefty", false))
        Prefs.setFlag("ghost", false)
        assertFalse(Prefs.flag("ghost", true))
    }
}
