/*
 * Exercises the engine's rules and a TorlevelGame's moves directly, with no UI. It covers rotation
 * and kicks, collision bounds, line clears, T-spin corners, the scoring table, level and gravity
 * curves, the seeded seven-bag and the once-per-piece hold.
 */
package kr.belvirex.torlevel.engine

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules the game rests on: rotation, collision, line clears, T-spins, scoring, speed, the bag and hold. */
class EngineTest {
    /**
     * Tries seeds 1, 2, 3 and so on until a new game's first piece has the wanted type.
     */
    private fun gameWith(type: Char) = generateSequence(1) { it + 1 }.map { TorlevelGame(it) }.first { it.active.type == type }

    @Test
    fun rotationUsesSrsKicksKeepsOStillAndTurns180() {
        val t = gameWith('T')
        t.active.state = 1; t.active.x = -1; t.active.y = 5
        // Unshifted, the flat T pokes through the left wall; the second kick (+1, 0) fits.
        assertTrue(t.rotate("cw"))
        // State 1 turned clockwise is state 2, moved one column right to x = 0.
        assertEquals(listOf(2, 0, 5), listOf(t.active.state, t.active.x, t.active.y))
        assertTrue(t.rotate("180"))
        assertEquals(0, t.active.state)
        assertTrue(t.rotate("ccw"))
        assertEquals(3, t.active.state)

        val o = gameWith('O')
        val before = o.cells().map { it.toList() }
        assertTrue(o.rotate("cw"))
        assertEquals(before, o.cells().map { it.toList() })
    }

    @Test
    fun collidesAtWallsAndFloorButNotAboveTheTop() {
        val b = createBoard()
        b[0][0] = 'G'
        // A cell left of column 0, right of column 9 or below row 0 collides, and so does the
        // filled cell at (0, 0).
        for (cell in listOf(intArrayOf(-1, 5), intArrayOf(10, 5), intArrayOf(4, -1), intArrayOf(0, 0))) {
            assertTrue(collides(b, arrayOf(cell)))
        }
        // A cell two rows over the board's height is free.
        assertFalse(collides(b, arrayOf(intArrayOf(4, Config.BOARD_H + 2))))
    }

    @Test
    fun clearLinesKeepsTheOtherRowsInOrder() {
        val b = createBoard(2, 4)
        // b[y] is a row and b[y][x] a cell; createBoard(2, 4) gives four rows of two.
        b[0] = arrayOf('A', 'A'); b[1] = arrayOf('B', null); b[2] = arrayOf('C', 'C'); b[3] = arrayOf(null, 'D')
        assertEquals(2, clearLines(b))
        // Full rows 0 and 2 go, rows B and D drop down in order, and empty rows fill in at the
        // top.
        assertEquals(listOf(listOf('B', null), listOf(null, 'D'), listOf(null, null), listOf(null, null)), b.map { it.toList() })
    }

    @Test
    fun tSpinNeedsThreeCornersAndBothFrontOnesForAFullOne() {
        val b = createBoard()
        // T box at (3, 1): centre (4, 2); corners (3, 3) (5, 3) above and (3, 1) (5, 1) below.
        b[3][3] = 'G'; b[3][5] = 'G'; b[1][3] = 'G'
        assertEquals("tspin", detectTSpin(b, 'T', 0, 3, 1, true))
        // In state 2 the front corners are the lower ones, and only (3, 1) of those is filled, so
        // three corners give just a mini.
        assertEquals("mini", detectTSpin(b, 'T', 2, 3, 1, true))
        // With the last argument false there is no T-spin, whatever the corners.
        assertEquals("none", detectTSpin(b, 'T', 0, 3, 1, false))
        b[1][3] = null
        assertEquals("none", detectTSpin(b, 'T', 0, 3, 1, true))
    }

    @Test
    fun scoreClearAppliesTableB2bComboAllClearAndLevel() {
        fun res(lines: Int, tspin: String = "none", b2b: Int = -1, combo: Int = 0, allClear: Boolean = false) =
            LockResult('T', lines, tspin, allClear, combo, b2b, isDifficult(lines, tspin))
        assertEquals(1200, scoreClear(res(2, "tspin")))
        assertEquals(200, scoreClear(res(1, "mini")))
        assertEquals(400, scoreClear(res(0, "tspin")))
        // 3600 is the T-spin double's 1200 times 1.5 for back-to-back, then times level 2.
        assertEquals(3600, scoreClear(res(2, "tspin", b2b = 1), level = 2))
        // A single is not a difficult clear, so back-to-back adds nothing to its 100.
        assertEquals(100, scoreClear(res(1, b2b = 1)))
        assertEquals(300 + 50 * 2 * 3, scoreClear(res(1, combo = 2), level = 3))
        assertEquals(900, scoreClear(res(1, allClear = true)))
        // A back-to-back tetris is 800 times 1.5, plus 3200 for the all clear.
        assertEquals(1200 + 3200, scoreClear(res(4, b2b = 1, allClear = true)))
    }

    @Test
    fun levelRisesEachTenLinesAndGravityStopsAt50ms() {
        assertEquals(listOf(1, 1, 2, 3), listOf(0, 9, 10, 29).map(::levelForLines))
        assertEquals(listOf(1000, 800, 410, 55, 50, 50), listOf(1, 2, 5, 14, 15, 30).map(::gravityMsForLevel))
    }

    @Test
    fun sevenBagDealsEveryPieceOnceABagAndRepeatsForASeed() {
        val bag = SevenBag(makeRng(42))
        // peek does not consume, so peeking twice gives the same pieces.
        assertEquals(bag.peek(5), bag.peek(5))
        val dealt = List(28) { bag.next() }
        dealt.chunked(7).forEach { assertEquals("IJLOSTZ", it.sorted().joinToString("")) }
        val again = SevenBag(makeRng(42))
        assertEquals(dealt, List(28) { again.next() })
    }

    @Test
    fun holdWorksOncePerPiece() {
        val g = TorlevelGame(11)
        val first = g.active.type
        assertTrue(g.holdSwap())
        assertEquals(first, g.hold)
        assertFalse(g.holdSwap())
        g.hardDrop()
        assertTrue(g.holdSwap())
        assertEquals(first, g.active.type)
    }
}
