/*
 * Holds the board size, preview count and timing constants in milliseconds; createBoard takes its
 * default size from here.
 */
package kr.belvirex.torlevel.engine

object Config {
    const val BOARD_W = 10
    const val BOARD_H = 40
    const val VISIBLE_H = 20
    const val NEXT_COUNT = 5

    const val ARR_MS = 10
    const val DAS_MS = 133

    const val DEFAULT_GRAVITY_MS = 800
    const val LOCK_DELAY_MS = 500
    const val MAX_LOCK_RESETS = 15
    const val SDF = 20
}
