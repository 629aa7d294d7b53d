package kr.belvirex.torlevel.ui

import androidx.compose.ui.unit.Dp

/**
 * For the default 390 x 844 dp portrait window, height / width is about 2.16, so isTallNarrow is
 * true.
 */
data class Layout(
    val width: Dp,
    val height: Dp,
    val widthClass: SizeClass,
    val heightClass: SizeClass,
    val isLandscape: Boolean
) {
    /** Should side panels go beside the board? */
    val sidePanels: Boolean
        get() = widthClass != SizeClass.Compact || isLandscape

    /** Should the control cluster be split left/right? Landscape always
     *  qualifies. */
    val splitControls: Boolean
        get() = widthClass == SizeClass.Expanded || isLandscape

    /** Very small window. */
    val isTiny: Boolean
        get() = width.value < 340f || height.value < 380f

    /** Unusually tall / narrow portrait screen. */
    val isTallNarrow: Boolean
        get() = !isLandscape && (height / width) > 2.05f

    /** Overall content scale multiplier. */
    val uiScale: Float
        get() = when {
            // Checked first, so a tiny window gets 0.82 even when its width class is Medium or
            // Expanded.
            isTiny -> 0.82f
            widthClass == SizeClass.Expanded -> 1.35f
            widthClass == SizeClass.Medium -> 1.15f
            else -> 1.0f
        }
}
