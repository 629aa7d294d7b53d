/*
 * Holds one game's board, active piece, hold slot and scoring streaks, and applies player inputs
 * to them. Movement and rotation test candidate cells with collides before changing active, and
 * each one sets or clears lastMoveRotation, which lock passes to T-spin detection. hardDrop and
 * lock write the piece into board, update combo and b2b, and then spawn the next piece from the
 * bag. A spawn that collides sets over, after which the move, drop, rotate and hold methods refuse
 * to act.
 */
package kr.belvirex.torlevel.engine

class TorlevelGame(seed: Int = 1) {
    val board: Board = createBoard()
    private val bag = SevenBag(makeRng(seed))
    lateinit var active: Active; private set
    var hold: Char? = null; private set
    var holdUsed = false; private set
    /**
     * Starts at -1, so the first clearing lock makes it 0 and each further consecutive clear adds
     * 1.
     */
    var combo = -1; private set
    var b2b = -1; private set
    var lastMoveRotation = false
    var lockResets = 0
    var lastClear: LockResult? = null; private set
    var over = false; private set

    fun cells(a: Active = active) = pieceCells(a.type, a.state, a.x, a.y)

    init { spawn() }

    /**
     * Resets the rotation flag and lock-reset count for the new piece; a colliding spawn ends the
     * game but active is still replaced.
     */
    fun spawn(type: Char = bag.next()): Boolean {
        val sp = SPAWN_POS.getValue(type)
        active = Active(type, 0, sp[0], sp[1]); lastMoveRotation = false; lockResets = 0
        if (collides(board, cells())) { over = true; return false }
        return true
    }

    fun peekNext(n: Int = Config.NEXT_COUNT) = bag.peek(n)
    fun canFall() = !collides(board, cells().map { intArrayOf(it[0], it[1] - 1) }.toTypedArray())

    fun resetLockDelay(): Boolean {
        if (lockResets >= Config.MAX_LOCK_RESETS) return false
        lockResets++; return true
    }

    fun move(dx: Int): Boolean {
        if (over) return false
        val c = pieceCells(active.type, active.state, active.x + dx, active.y)
        if (collides(board, c)) return false
        active.x += dx; lastMoveRotation = false; return true
    }

    fun softDrop(): Boolean {
        if (over) return false
        val c = pieceCells(active.type, active.state, active.x, active.y - 1)
        if (collides(board, c)) return false
        active.y -= 1; lastMoveRotation = false; return true
    }

    fun rotate(dir: String): Boolean {
        if (over) return false
        val a = active
        // Any dir other than cw or ccw rotates 180 degrees; for example, state 3 turned cw gives
        // 0.
        val to = when (dir) { "cw" -> (a.state + 1) % 4; "ccw" -> (a.state + 3) % 4; else -> (a.state + 2) % 4 }
        for (k in kickTable(a.type, a.state, to)) {
            val nx = a.x + k[0]; val ny = a.y + k[1]
            if (!collides(board, pieceCells(a.type, to, nx, ny))) { a.state = to; a.x = nx; a.y = ny; lastMoveRotation = true; return true }
        }
        return false
    }

    fun ghostCells(): Array<IntArray> { var g = 0; val a = active
        while (!collides(board, pieceCells(a.type, a.state, a.x, a.y - g - 1))) g++
        return pieceCells(a.type, a.state, a.x, a.y - g) }

    fun hardDrop(): Pair<Int, LockResult>? { if (over) return null; val a = active; var g = 0
        while (!collides(board, pieceCells(a.type, a.state, a.x, a.y - g - 1))) g++
        a.y -= g; return g to lock() }

    fun holdSwap(): Boolean {
        if (over || holdUsed) return false
        val cur = active.type
        if (hold == null) { hold = cur; spawn() } else { val h = hold!!; hold = cur; spawn(h) }
        holdUsed = true; return true
    }

    fun lock(): LockResult {
        val a = active
        // Spin detection runs before the piece is written into board.
        val tspin = detectTSpin(board, a.type, a.state, a.x, a.y, lastMoveRotation)
        for ((c, r) in cells()) if (r in board.indices) board[r][c] = a.type
        val lines = clearLines(board)
        val allClear = lines > 0 && isBoardEmpty(board)
        combo = if (lines > 0) combo + 1 else -1
        val diff = isDifficult(lines, tspin)
        // Only clearing locks change b2b: a difficult clear extends it and an easy one resets it
        // to -1.
        if (lines > 0) b2b = if (diff) b2b + 1 else -1
        val res = LockResult(a.type, lines, tspin, allClear, combo, b2b, diff)
        // holdUsed is cleared here, which allows one hold per piece.
        lastClear = res; holdUsed = false; spawn(); return res
    }
}
