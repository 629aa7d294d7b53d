/*
 * Turns a window's width and height into a Layout holding both sizes, a size class per axis and a
 * wide-shape flag.
 */
package kr.belvirex.torlevel.ui

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

fun layoutFor(width: Dp, height: Dp): Layout {
    // 600dp / 840dp 기준으로 크기 등급을 나눈다
    fun cls(size: Dp): SizeClass = when {
        // Both bounds are exclusive, so exactly 600dp is Medium and exactly 840dp is Expanded.
        size < 600.dp -> SizeClass.Compact
        size < 840.dp -> SizeClass.Medium
        else -> SizeClass.Expanded
    }
    // The last argument is true only when width is more than 10% over height, e.g. 900×800dp gives
    // 900 > 880, true, while 850×800dp gives false.
    return Layout(
        width,
        height,
        cls(width),
        cls(height),
        width > height * 1.1f,
    )
}
