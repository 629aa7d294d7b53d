/*
 * A sealed set of the five screens the app shows, so a when over Screen must cover every case;
 * Game and Result carry their run's data.
 */
package kr.belvirex.torlevel.ui

import kr.belvirex.torlevel.game.Mode

sealed interface Screen {
    data object Main : Screen
    data object Settings : Screen
    data class Soon(val title: String) : Screen
    data class Game(val mode: Mode, val seed: Int) : Screen
    data class Result(val mode: Mode, val score: Int, val lines: Int, val timeMs: Long, val pps: Double) : Screen
}
