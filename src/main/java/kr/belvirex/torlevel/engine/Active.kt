package kr.belvirex.torlevel.engine

/**
 * The falling piece: x and y place its rotation box's (0, 0) corner on the board; move, drop and rotate
 * change state, x and y in place.
 */
class Active(val type: Char, var state: Int, var x: Int, var y: Int)
