package kr.belvirex.torlevel.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import kr.belvirex.torlevel.game.GameState

@Composable
private fun BoardCanvas(state: GameState, ghostOn: Boolean) {
    // Read so the canvas redraws whenever the game state changes.
    @Suppress("UNUSED_EXPRESSION") state.version
    val g = state.game
    Canvas(Modifier.fillMaxSize()) {
        // The board is 10 columns by 20 rows.
        val cw = size.width / 10
        val ch = size.height / 20
        drawRect(Palette.dwell)
        // Inclusive ranges give 11 and 21 lines, so both outer edges are drawn.
        for (c in 0..10) drawLine(Palette.dGrid, Offset(c * cw, 0f), Offset(c * cw, size.height), 1f)
        for (r in 0..20) drawLine(Palette.dGrid, Offset(0f, r * ch), Offset(size.width, r * ch), 1f)
        for (r in 0 until 20) for (c in 0 until 10) {
            val t = g.board[r][c] ?: continue
            drawBlock(cw, ch, c, r, pieceColor(t))
        }
        if (ghostOn && !g.over) {
            for (cc in g.ghostCells()) {
                val rect = cellRect(cw, ch, cc[0], cc[1]) ?: continue
                drawRect(Palette.dSub, rect.first, rect.second, style = Stroke(2f))
            }
        }
        // Drawn after the ghost so the active piece covers its outline where they overlap.
        if (!g.over) {
            val t = g.active.type
            for (cc in g.cells()) drawBlock(cw, ch, cc[0], cc[1], pieceColor(t))
        }
    }
}

private fun androidx.compose.ui.graphics.drawscope.DrawScope.cellRect(
    cw: Float, ch: Float, c: Int, r: Int
): Pair<Offset, Size>? {
    // Rows outside 0 to 19 return null, so cells above or below the visible board are skipped
    // instead of drawn off the canvas.
    if (r < 0 || r >= 20) return null
    val left = c * cw + 1f
    // Row 0 is the bottom of the board, so flip it to screen coordinates.
    val top = (19 - r) * ch + 1f
    // The 1-pixel inset on each side leaves a gap between blocks; with ch 40, row 0 starts at y
    // 761 and is 38 pixels tall.
    return Offset(left, top) to Size(cw - 2f, ch - 2f)
}

private fun androidx.compose.ui.graphics.drawscope.DrawScope.drawBlock(
    cw: Float, ch: Float, c: Int, r: Int, color: Color
) {
    val rect = cellRect(cw, ch, c, r) ?: return
    drawRect(color, topLeft = rect.first, size = rect.second)
}
