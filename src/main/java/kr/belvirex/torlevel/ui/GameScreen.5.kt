package kr.belvirex.torlevel.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kr.belvirex.torlevel.engine.STATES

@Composable
private fun SidePanel(label: String, pieces: List<Char>, s: Float, slots: Int, tiny: Boolean) {
    Column(verticalArrangement = Arrangement.Top) {
        Mono(label, color = Palette.DSub, fontSize = (11 * s).sp)
        Spacer(Modifier.height(4.dp))
        // Each slot is 34 (tiny) or 44 scaled by s, so 3 slots at s=1 give 132.dp.
        Box(
            Modifier.fillMaxWidth().height(((if (tiny) 34 else 44) * s * slots).dp).background(Palette.DPanel),
            contentAlignment = Alignment.TopStart
        ) {
            Column(Modifier.fillMaxSize().padding(4.dp)) {
                for (i in 0 until slots) {
                    Box(Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.TopStart) {
                        // Slots beyond the list stay empty, and pieces beyond the slot count are
                        // not shown.
                        pieces.getOrNull(i)?.let { MiniPiece(it) }
                    }
                }
            }
        }
    }
}

@Composable
private fun MiniPiece(type: Char) {
    Canvas(Modifier.fillMaxSize()) {
        // Always draws rotation state 0.
        val cells = STATES.getValue(type)[0]
        val minX = cells.map { it[0] }.min(); val maxX = cells.map { it[0] }.max()
        val minY = cells.map { it[1] }.min(); val maxY = cells.map { it[1] }.max()
        val cols = (maxX - minX + 1).toFloat(); val rows = (maxY - minY + 1).toFloat()
        // Each cell is sized to fit both axes with 0.6 of a cell spare. For example, a 4x1 piece
        // in a 100x40 area gives min(100/4.6, 40/1.6) ≈ 21.7.
        val cell = minOf(size.width / (cols + 0.6f), size.height / (rows + 0.6f))
        val ox = (size.width - cols * cell) / 2f; val oy = (size.height - rows * cell) / 2f
        cells.forEach { (cx, cy) ->
            // y is flipped: higher cell rows are drawn nearer the top
            val px = cx - minX; val py = (rows - 1 - (cy - minY)).toFloat()
            // Inset by 1px on each side to leave a 2px gap between neighbouring cells.
            drawRect(pieceColor(type), Offset(ox + px * cell + 1f, oy + py * cell + 1f), Size(cell - 2f, cell - 2f))
        }
    }
}
