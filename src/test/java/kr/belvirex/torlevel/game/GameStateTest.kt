/*
 * Drives GameState without any UI, calling tick with elapsed milliseconds and the input methods
 * directly. The tests check how each mode ends, autorepeat, and soft and hard drop scoring. They
 * also check lock delay and its reset limit, how long the event banner lasts, and what pause
 * blocks.
 */
package kr.belvirex.torlevel.game

import kr.belvirex.torlevel.engine.isBoardEmpty
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Jobs 4, 5 and 6, and the timing and scoring rules that play rests on. */
class GameStateTest {
    /** Empties the board and fills its bottom row but where the piece lands, then hard-drops it: one line a drop. */
    private fun GameState.clearingDrop() {
        for (row in game.board) row.fill(null)
        // Ghost cells on row 0 mark where the piece will land, and every other column of that row
        // is filled. The piece's higher cells sit over filled columns without touching them, so
        // the landing stays the same and exactly one row completes.
        val landing = game.ghostCells().filter { it[1] == 0 }.map { it[0] }
        for (x in 0 until 10) if (x !in landing) game.board[0][x] = 'G'
        hardDrop()
    }

    private fun GameState.toFloor() { while (game.softDrop()) Unit }

    @Test
    fun sprintEndsAtFortyLinesAndATopOutEndsItShort() {
        val sprint = GameState(Mode.Sprint, 7)
        // Ticking between drops lets elapsed time grow, so the finished Sprint has a positive
        // time.
        while (!sprint.finished) { sprint.tick(16); sprint.clearingDrop() }
        assertEquals(SPRINT_GOAL_LINES, sprint.lines)
        assertTrue(sprint.elapsedMs > 0)
        val topOut = GameState(Mode.Sprint, 7)
        while (!topOut.finished) topOut.hardDrop()
        assertTrue(topOut.game.over && topOut.lines == 0)
    }

    @Test
    fun timeAttackEndsAtExactlyTwoMinutes() {
        val s = GameState(Mode.TimeAttack, 3)
        // 1199 ticks of 100 ms make 119,900 ms, short of two minutes. Five more overshoot by 400
        // ms, yet elapsed time stops at the limit.
        repeat(1199) { s.tick(100) }
        assertFalse(s.finished)
        repeat(5) { s.tick(100) }
        assertTrue(s.finished)
        assertEquals(TIME_ATTACK_MS, s.elapsedMs)
        assertEquals(0L, s.remainingMs)
    }

    @Test
    fun endlessTopOutStartsAFreshBoardAndKeepsScoreAndLines() {
        val s = GameState(Mode.Endless, 5)
        s.clearingDrop()
        val lines = s.lines
        val first = s.game
        var score = s.score
        // score holds the total from just before the drop that topped out, so the check below
        // shows the top out keeps the score.
        while (s.game === first) { score = s.score; s.hardDrop() }
        assertFalse(s.finished)
        assertEquals(lines, s.lines)
        assertTrue(lines > 0 && score > 0 && s.score >= score)
        assertEquals("TOP OUT · 계속", s.lastEvent)
        assertTrue(isBoardEmpty(s.game.board))
    }

    @Test
    fun holdingIntoABlockedSpawnTopsOutAsALockDoes() {
        val sprint = GameState(Mode.Sprint, 5)
        val endless = GameState(Mode.Endless, 5)
        for (s in listOf(sprint, endless)) {
            // Filling rows 19 to 22 blocks the spawn area, so the piece that hold brings in cannot
            // appear.
            for (y in 19..22) s.game.board[y].fill('G')
            s.hold()
        }
        assertTrue(sprint.finished)
        assertFalse(endless.finished)
        assertTrue(isBoardEmpty(endless.game.board))
    }

    @Test
    fun heldDirectionRepeatsAfterDasAtArrAndStopsOnRelease() {
        val s = GameState(Mode.Sprint, 1)
        val x0 = s.game.active.x
        s.press(-1)
        // The first step happens on the press itself, before any tick.
        assertEquals(x0 - 1, s.game.active.x)
        s.tick(100); s.tick(20)
        assertEquals(x0 - 1, s.game.active.x)
        s.tick(20) // 140 ms held: 20 ms past DAS is two ARR steps
        assertEquals(x0 - 3, s.game.active.x)
        s.release(-1)
        s.tick(100)
        assertEquals(x0 - 3, s.game.active.x)
    }

    @Test
    fun softDropScoresOneACellAndHardDropTwo() {
        val soft = GameState(Mode.Sprint, 2)
        val y0 = soft.game.active.y
        soft.setSoft(true)
        soft.tick(40); soft.tick(80) // 20x gravity: a cell every 40 ms at Sprint's 800 ms
        assertEquals(3, soft.score)
        // tick(40) moves one cell and tick(80) moves two more, so three cells earn three points.
        assertEquals(y0 - 3, soft.game.active.y)
        soft.setSoft(false)
        soft.tick(40)
        assertEquals(3, soft.score)

        val hard = GameState(Mode.Sprint, 2)
        // The row gap between the piece's first cell and its ghost is how far a hard drop falls.
        val cells = hard.game.cells()[0][1] - hard.game.ghostCells()[0][1]
        hard.hardDrop()
        assertEquals(2 * cells, hard.score)
        assertEquals(1, hard.piecesPlaced)
    }

    @Test
    fun groundedPieceLocksAfter500msWithAtMost15Resets() {
        val s = GameState(Mode.Sprint, 4)
        s.toFloor()
        // After 499 ms grounded the piece is still live; the 500th millisecond locks it.
        s.tick(499)
        assertEquals(0, s.piecesPlaced)
        s.tick(1)
        assertEquals(1, s.piecesPlaced)

        s.toFloor()
        var dir = -1
        // Fifteen moves 400 ms apart each restart the delay, so the piece stays grounded for 6400
        // ms without locking.
        repeat(15) { s.tick(400); s.press(dir); s.release(dir); dir = -dir }
        s.tick(400)
        assertEquals(1, s.piecesPlaced)
        s.press(dir); s.release(dir) // a sixteenth move no longer resets the delay
        s.tick(100)
        // The last reset was 400 + 100 = 500 ms ago, so the piece locks.
        assertEquals(2, s.piecesPlaced)
    }

    @Test
    fun bannerClearsAfter1200ms() {
        val s = GameState(Mode.Endless, 6)
        s.clearingDrop()
        assertTrue(s.lastEvent!!.startsWith("SINGLE"))
        repeat(12) { s.tick(100) }
        assertNotNull(s.lastEvent)
        // The banner lasts through 1200 ms and is gone one millisecond later.
        s.tick(1)
        assertNull(s.lastEvent)
    }

    @Test
    fun pauseFreezesTheClockAndInput() {
        val s = GameState(Mode.Sprint, 8)
        val x0 = s.game.active.x
        s.paused = true
        s.tick(1000)
        // Every input is ignored while paused, so the piece, hold slot and score stay as dealt.
        s.press(1); s.rotate("cw"); s.hold(); s.hardDrop()
        assertEquals(0L, s.elapsedMs)
        assertEquals(x0, s.game.active.x)
        assertEquals(0, s.game.active.state)
        assertNull(s.game.hold)
        assertEquals(0, s.score)
    }
}
