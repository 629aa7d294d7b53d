/*
 * Checks formatMs, and the size classes, orientation and scale that layoutFor derives from a
 * window's width and height in dp.
 */
package kr.belvirex.torlevel.ui

import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Test

/** The time format and the window size classes. */
class UiRulesTest {
    @Test
    fun formatMsDropsZeroMinutesTruncatesAndClampsNegatives() {
        // 5,070 ms shows as 5.07 with no minutes, 999 ms truncates to 0.99 rather than rounding,
        // and −5 ms clamps to 0.00.
        assertEquals(listOf("1:23.45", "5.07", "0.99", "0.00", "2:00.00"), listOf(83_456L, 5_070L, 999L, -5L, 120_000L).map(::formatMs))
    }

    @Test
    fun layoutForSortsSizesAndNeedsTenPercentMoreWidthForLandscape() {
        val phone = layoutFor(390.dp, 844.dp)
        assertEquals(listOf(SizeClass.Compact, SizeClass.Expanded, false), listOf(phone.widthClass, phone.heightClass, phone.isLandscape))
        assertEquals(SizeClass.Medium, layoutFor(700.dp, 600.dp).widthClass)
        assertEquals(true, layoutFor(890.dp, 800.dp).isLandscape)
        // 880 by 800 is exactly ten percent wider and still counts as portrait.
        assertEquals(false, layoutFor(880.dp, 800.dp).isLandscape)
        assertEquals(0.82f, layoutFor(330.dp, 700.dp).uiScale)
    }
}
