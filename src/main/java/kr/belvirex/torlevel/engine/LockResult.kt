/*
 * Immutable record of one piece lock: clear count, spin, combo and back-to-back.
 */
package kr.belvirex.torlevel.engine

data class LockResult(
    val type: Char,
    val lines: Int,
    val tspin: String,
    val allClear: Boolean,
    val combo: Int,
    val b2b: Int,
    val difficult: Boolean,
)
