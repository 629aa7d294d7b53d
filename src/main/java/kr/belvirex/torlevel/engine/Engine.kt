/*
 * Implements the falling-block rules as plain functions over a y-up board array. Each piece's four
 * rotation states come from rotating its spawn cells inside a square box, and rotations try
 * per-transition kick offsets in order. Callers place shapes with pieceCells, test them with
 * collides, and after a lock use clearLines, detectTSpin and scoreClear. makeRng gives a seeded,
 * repeatable sequence, and level and gravity follow from the lines cleared.
 */
package kr.belvirex.torlevel.engine

import kotlin.math.max
import kotlin.math.pow
import kotlin.math.roundToInt

val PIECE_TYPES: CharArray = charArrayOf('I', 'O', 'T', 'S', 'Z', 'J', 'L')

/**
 * Colours are ARGB; 'G' only marks garbage cells and has no shape in STATES.
 */
val PIECE_COLORS: Map<Char, Long> = mapOf(
    'I' to 0xFF3EC1B6,
    'O' to 0xFFF5C531,
    'T' to 0xFFA76BF2,
    'S' to 0xFF7FCC4C,
    'Z' to 0xFFF25C4C,
    'J' to 0xFF4C7DF2,
    'L' to 0xFFF2913D,
    'G' to 0xFF46464F // garbage
)

/** 회전 [상태][셀][쌍] */
typealias Cells = Array<IntArray>
/**
 * Indexed as [state][cell] giving an (x, y) pair inside the piece's box.
 */
typealias RotSet = Array<Cells>

/** board[y][x] of piece letters, null where empty. */
typealias Board = Array<Array<Char?>>

/**
 * box is the side of the square a piece rotates in; cells are (x, y) in that box with y up.
 */
private data class Spawn(val box: Int, val cells: Cells)

private val SPAWN: Map<Char, Spawn> = mapOf(
    'I' to Spawn(4, arrayOf(intArrayOf(0, 2), intArrayOf(1, 2), intArrayOf(2, 2), intArrayOf(3, 2))),
    'O' to Spawn(2, arrayOf(intArrayOf(0, 0), intArrayOf(1, 0), intArrayOf(0, 1), intArrayOf(1, 1))),
    'T' to Spawn(3, arrayOf(intArrayOf(0, 1), intArrayOf(1, 1), intArrayOf(2, 1), intArrayOf(1, 2))),
    'S' to Spawn(3, arrayOf(intArrayOf(0, 1), intArrayOf(1, 1), intArrayOf(1, 2), intArrayOf(2, 2))),
    'Z' to Spawn(3, arrayOf(intArrayOf(0, 2), intArrayOf(1, 2), intArrayOf(1, 1), intArrayOf(2, 1))),
    'J' to Spawn(3, arrayOf(intArrayOf(0, 2), intArrayOf(0, 1), intArrayOf(1, 1), intArrayOf(2, 1))),
    'L' to Spawn(3, arrayOf(intArrayOf(2, 2), intArrayOf(0, 1), intArrayOf(1, 1), intArrayOf(2, 1)))
)

internal val SPAWN_POS: Map<Char, IntArray> = mapOf(
    'I' to intArrayOf(3, 19),
    'O' to intArrayOf(4, 21),
    'T' to intArrayOf(3, 20),
    'S' to intArrayOf(3, 20),
    'Z' to intArrayOf(3, 20),
    'J' to intArrayOf(3, 20),
    'L' to intArrayOf(3, 20)
)

/**
 * Maps (x, y) to (y, box-1-x): the T nub at (1,2) in box 3 goes to (2,1), turning from pointing up
 * to pointing right.
 */
private fun rotateCW(cells: Cells, box: Int): Cells =
    Array(cells.size) { i -> intArrayOf(cells[i][1], box - 1 - cells[i][0]) }

private fun buildStates(type: Char): RotSet {
    val base = SPAWN.getValue(type)
    // O looks the same in every state, so all four entries share one cell array.
    if (type == 'O') return Array(4) { base.cells }
    val s0 = base.cells
    val s1 = rotateCW(s0, base.box)
    val s2 = rotateCW(s1, base.box)
    val s3 = rotateCW(s2, base.box)
    return arrayOf(s0, s1, s2, s3)
}

/**
 * Built once when the file is first loaded, keyed by each letter in PIECE_TYPES.
 */
val STATES: Map<Char, RotSet> = PIECE_TYPES.associateWith { buildStates(it) }

/** JLSTZ SRS 킥 (y+ = 위). */
private val KICKS_JLSTZ: Map<String, Array<IntArray>> = mapOf(
    "0>1" to arrayOf(intArrayOf(0, 0), intArrayOf(-1, 0), intArrayOf(-1, 1), intArrayOf(0, -2), intArrayOf(-1, -2)),
    "1>0" to arrayOf(intArrayOf(0, 0), intArrayOf(1, 0), intArrayOf(1, -1), intArrayOf(0, 2), intArrayOf(1, 2)),
    "1>2" to arrayOf(intArrayOf(0, 0), intArrayOf(1, 0), intArrayOf(1, -1), intArrayOf(0, 2), intArrayOf(1, 2)),
    "2>1" to arrayOf(intArrayOf(0, 0), intArrayOf(-1, 0), intArrayOf(-1, 1), intArrayOf(0, -2), intArrayOf(-1, -2)),
    "2>3" to arrayOf(intArrayOf(0, 0), intArrayOf(1, 0), intArrayOf(1, 1), intArrayOf(0, -2), intArrayOf(1, -2)),
    "3>2" to arrayOf(intArrayOf(0, 0), intArrayOf(-1, 0), intArrayOf(-1, -1), intArrayOf(0, 2), intArrayOf(-1, 2)),
    "3>0" to arrayOf(intArrayOf(0, 0), intArrayOf(-1, 0), intArrayOf(-1, -1), intArrayOf(0, 2), intArrayOf(-1, 2)),
    "0>3" to arrayOf(intArrayOf(0, 0), intArrayOf(1, 0), intArrayOf(1, 1), intArrayOf(0, -2), intArrayOf(1, -2)),
    "0>2" to arrayOf(intArrayOf(0, 0), intArrayOf(0, 1), intArrayOf(1, 1), intArrayOf(-1, 1), intArrayOf(1, 0), intArrayOf(-1, 0)),
    "2>0" to arrayOf(intArrayOf(0, 0), intArrayOf(0, -1), intArrayOf(-1, -1), intArrayOf(1, -1), intArrayOf(-1, 0), intArrayOf(1, 0)),
    "1>3" to arrayOf(intArrayOf(0, 0), intArrayOf(1, 0), intArrayOf(1, 2), intArrayOf(1, 1), intArrayOf(0, 2), intArrayOf(0, 1)),
    "3>1" to arrayOf(intArrayOf(0, 0), intArrayOf(-1, 0), intArrayOf(-1, 2), intArrayOf(-1, 1), intArrayOf(0, 2), intArrayOf(0, 1))
)

private val KICKS_I: Map<String, Array<IntArray>> = mapOf(
    "0>1" to arrayOf(intArrayOf(0, 0), intArrayOf(-2, 0), intArrayOf(1, 0), intArrayOf(-2, -1), intArrayOf(1, 2)),
    "1>0" to arrayOf(intArrayOf(0, 0), intArrayOf(2, 0), intArrayOf(-1, 0), intArrayOf(2, 1), intArrayOf(-1, -2)),
    "1>2" to arrayOf(intArrayOf(0, 0), intArrayOf(-1, 0), intArrayOf(2, 0), intArrayOf(-1, 2), intArrayOf(2, -1)),
    "2>1" to arrayOf(intArrayOf(0, 0), intArrayOf(1, 0), intArrayOf(-2, 0), intArrayOf(1, -2), intArrayOf(-2, 1)),
    "2>3" to arrayOf(intArrayOf(0, 0), intArrayOf(2, 0), intArrayOf(-1, 0), intArrayOf(2, 1), intArrayOf(-1, -2)),
    "3>2" to arrayOf(intArrayOf(0, 0), intArrayOf(-2, 0), intArrayOf(1, 0), intArrayOf(-2, -1), intArrayOf(1, 2)),
    "3>0" to arrayOf(intArrayOf(0, 0), intArrayOf(1, 0), intArrayOf(-2, 0), intArrayOf(1, -2), intArrayOf(-2, 1)),
    "0>3" to arrayOf(intArrayOf(0, 0), intArrayOf(-1, 0), intArrayOf(2, 0), intArrayOf(-1, 2), intArrayOf(2, -1)),
    "0>2" to arrayOf(intArrayOf(0, 0)),
    "2>0" to arrayOf(intArrayOf(0, 0)),
    "1>3" to arrayOf(intArrayOf(0, 0)),
    "3>1" to arrayOf(intArrayOf(0, 0))
)

private val ORIGIN: Array<IntArray> = arrayOf(intArrayOf(0, 0))

/**
 * O never kicks, and any key without an entry, such as from equal to to, falls back to trying the
 * spot as it is.
 */
fun kickTable(type: Char, from: Int, to: Int): Array<IntArray> {
    val key = "$from>$to"
    return when (type) {
        'I' -> KICKS_I[key] ?: ORIGIN
        'O' -> ORIGIN
        else -> KICKS_JLSTZ[key] ?: ORIGIN
    }
}

/** mulberry32 시드 RNG — [0,1). */
fun makeRng(seed: Int): () -> Double {
    // The returned closure captures a and advances it on each call, so one seed always yields the
    // same sequence.
    var a = seed
    return {
        a += 0x6D2B79F5
        var t = a
        t = (t xor (t ushr 15)) * (t or 1)
        t = (t + ((t xor (t ushr 7)) * (t or 61))) xor t
        // Masking to an unsigned 32-bit value and dividing by 2^32 keeps the result in [0, 1).
        val u = (t xor (t ushr 14)).toLong() and 0xFFFFFFFFL
        u.toDouble() / 4294967296.0
    }
}

/** board[y][x]; y 가 위로 커지는 좌표. */
fun createBoard(w: Int = Config.BOARD_W, h: Int = Config.BOARD_H): Array<Array<Char?>> =
    Array(h) { arrayOfNulls(w) }

/**
 * Shifts the state's box cells by (px, py): T state 0 at (3,20) gives (3,21), (4,21), (5,21),
 * (4,22).
 */
fun pieceCells(type: Char, state: Int, px: Int, py: Int): Cells =
    STATES.getValue(type)[state].let { rot ->
        Array(rot.size) { i -> intArrayOf(px + rot[i][0], py + rot[i][1]) }
    }

fun collides(board: Array<Array<Char?>>, cells: Cells): Boolean {
    val w = board[0].size
    val h = board.size
    for (cell in cells) {
        val x = cell[0]
        val y = cell[1]
        // Side walls and the floor count as hits.
        if (x < 0 || x >= w || y < 0) return true
        // Cells at or above the top row are free, so pieces can sit over the board.
        if (y < h && board[y][x] != null) return true
    }
    return false
}

/** 가득 찬 줄 제거 — 제거된 줄 수 반환. */
fun clearLines(board: Array<Array<Char?>>): Int {
    val w = board[0].size
    val h = board.size
    val cleared = ArrayList<Int>()
    // Example: with rows 0 and 2 full, old row 1 becomes row 0 and old row 3 becomes row 1, and
    // two empty rows fill the top.
    for (y in 0 until h) {
        if (board[y].all { it != null }) cleared.add(y)
    }
    if (cleared.isEmpty()) return 0
    val drop = cleared.toHashSet()
    val kept = ArrayList<Array<Char?>>()
    for (y in 0 until h) if (y !in drop) kept.add(board[y])
    val newRows = ArrayList<Array<Char?>>(kept)
    while (newRows.size < h) newRows.add(arrayOfNulls(w))
    // Rows are written back into the same outer array, so callers holding this board see the
    // change.
    for (y in 0 until h) board[y] = newRows[y]
    return cleared.size
}

fun isBoardEmpty(board: Array<Array<Char?>>): Boolean =
    board.all { row -> row.all { it == null } }

/** 코너 3개 규칙으로 T-스핀 감지. */
fun detectTSpin(
    board: Array<Array<Char?>>,
    type: Char,
    state: Int,
    px: Int,
    py: Int,
    lastMoveRotation: Boolean
): String {
    if (type != 'T' || !lastMoveRotation) return "none"
    val w = board[0].size
    val h = board.size
    // (ax, ay) is box cell (1,1), the T's centre, which rotateCW keeps in place in every state.
    val ax = px + 1
    val ay = py + 1
    fun filled(dx: Int, dy: Int): Boolean {
        val x = ax + dx
        val y = ay + dy
        // Walls and floor count as filled corners, but space above the top does not.
        if (x < 0 || x >= w || y < 0) return true
        if (y >= h) return false
        return board[y][x] != null
    }

    val tl = filled(-1, 1)
    val tr = filled(1, 1)
    val bl = filled(-1, -1)
    val br = filled(1, -1)
    val filledCorners = listOf(tl, tr, bl, br).count { it }
    if (filledCorners < 3) return "none"
    // The front corners are the two on the nub's side: up for state 0, right for 1, down for 2,
    // left for 3.
    val front = when (state) {
        0 -> tl to tr
        1 -> tr to br
        2 -> bl to br
        else -> tl to bl
    }
    // Three corners with a front one open scores only as a mini.
    return if (front.first && front.second) "tspin" else "mini"
}

fun isDifficult(lines: Int, tspin: String): Boolean =
    lines == 4 || (tspin != "none" && lines >= 1)

/**
 * 0 to 9 lines gives level 1; 10 lines gives level 2.
 */
fun levelForLines(lines: Int): Int = lines / 10 + 1

/**
 * Level 1 gives 1000 ms, level 2 gives 800; from level 15 on, 1000·0.8^14 ≈ 44 is raised to the 50
 * ms floor.
 */
fun gravityMsForLevel(level: Int): Int =
    max((1000.0 * 0.8.pow(level - 1)).roundToInt(), 50)

/** 처리 라인 수에 대한 점수. res: LockResult 속성. */
fun scoreClear(res: LockResult, level: Int = 1): Int {
    val lines = res.lines
    val base: Int = if (res.tspin == "tspin") {
        // More than three lines falls outside the table and scores 0 base.
        intArrayOf(400, 800, 1200, 1600).getOrElse(lines) { 0 }
    } else if (res.tspin == "mini") {
        if (lines >= 1) 200 else 100
    } else {
        intArrayOf(0, 100, 300, 500, 800).getOrElse(lines) { 0 }
    }
    var pts = base
    // The back-to-back bonus applies before the level: a T-spin double at level 2 gives 1200·1.5 =
    // 1800, times 2 = 3600, and combo 1 adds 100 for 3700.
    if (res.b2b >= 1 && isDifficult(lines, res.tspin)) pts = (pts * 1.5).roundToInt()
    pts *= level
    if (lines > 0 && res.combo >= 1) pts += 50 * res.combo * level
    if (res.allClear) {
        val ab = intArrayOf(0, 800, 1200, 1800, 2000).getOrElse(lines) { 0 }
        // A back-to-back four-line all clear pays 3200 instead of 2000, scaled by level.
        pts += (if (lines == 4 && res.b2b >= 1) 3200 else ab) * level
    }
    return pts
}
