package kr.belvirex.torlevel.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kr.belvirex.torlevel.game.GameState

@Composable
private fun BoardWithPanels(state: GameState, ghostOn: Boolean, layout: Layout, stacked: Boolean) {
    val s = layout.uiScale
    // Board on the left, HOLD/NEXT column to its right. The board cell size is the largest that
    // fits both the remaining width and the full height.
    BoxWithConstraints(Modifier.fillMaxSize().padding(horizontal = (10 * s).dp)) {
        // Width budget: 10*c + panelW + gap <= maxWidth; height budget: 20*c <= maxHeight.
        val panelW = (if (layout.isTiny()) 46 else 68) * s
        val gap = (10 * s).dp
        // Cell size c is the smaller of the width share and the height share, so the 10x20 board
        // always fits both. With s = 1, not tiny, maxWidth 400 and maxHeight 600: (400 - 68 - 10)
        // / 10 = 32.2 and 600 / 20 = 30, so c = 30.
        val c = minOf((maxWidth - panelW.dp - gap).value / 10f, maxHeight.value / 20f)
        Row(Modifier.align(Alignment.Center), horizontalArrangement = Arrangement.spacedBy(gap), verticalAlignment = Alignment.Top) {
            Box(Modifier.size((c * 10).dp, (c * 20).dp), contentAlignment = Alignment.TopStart) { BoardCanvas(state, ghostOn) }
            Column(Modifier.width(panelW.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // HOLD and NEXT stacked one below the other.
                SidePanel("HOLD", listOfNotNull(state.game.hold), s, 1, layout.isTiny())
                Spacer(Modifier.height((8 * s).dp))
                // The peek count matches maxN, so every NEXT slot can be filled.
                SidePanel("NEXT", state.game.peekNext(if (layout.isTiny()) 3 else 5), s, if (layout.isTiny()) 3 else 5, layout.isTiny())
            }
        }
    }
}


@Composable
private fun SidePanel(label: String, pieces: List<Char>, f: Float, maxN: Int, landscape: Boolean) {
    // Theme-matched warm tint + a soft red glow on every HOLD/NEXT piece.
    val warm = Color(0x14FFC878)
    val red  = Color(0xFFFF5252)
    // f is the layout scale (uiScale).
    // All panels (HOLD and NEXT) share one size so they stay uniform.
    Column(
        // Square panel (side x side) so width == height and the HOLD/NEXT box proportions stay uniform.
        Modifier.size((62 * f).dp, (62 * f).dp).background(warm, RoundedCornerShape(6.0.dp)).border(1.dp, red.copy(alpha = 0.40f), RoundedCornerShape(6.0.dp)).padding(horizontal = (6 * f).dp, vertical = (4 * f).dp),
        horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center
    ) {
        // The row width 62 - 12 equals the panel side minus its 6*f horizontal padding on both
        // sides.
        Row(Modifier.width(((62 - 12) * f).dp).padding(bottom = (4 * f).dp), verticalAlignment = Alignment.CenterVertically) {
            Text(label, color = Color.White, fontSize = (10 * f).sp, fontWeight = FontWeight.Bold,
                maxLines = 1, letterSpacing = (0.5 * f).sp)
            // Extra gap between the label and the line so the divider doesn't crowd the text.
            Box(Modifier.weight(1f).padding(start = (8 * f).dp).height(1.dp).background(Color(0x24FFFFFF)))
        }
        // HOLD arrives empty when hold is null, because listOfNotNull drops it, so it shows a
        // dash.
        if (pieces.isEmpty()) Text("—", color = Color.White.copy(.4f), fontSize = (11 * f).sp, fontWeight = FontWeight.Bold)
        // Pieces are laid out in two columns: the first holds the first two slots, the second
        // the rest; empty slots become blanks. Rendered with a red glow (`red`).
        else {
            val perRow = 2
            val slots = maxN
            @Composable
            fun piecesOf(from: Int, count: Int) = Column(verticalArrangement = Arrangement.spacedBy((3 * f).dp)) {
                repeat(count) { i -> val pi = from + i
                    // Indexes at or beyond maxN always become blanks, so a longer list never grows
                    // the panel. Missing pieces also become same-size blanks, which keeps the
                    // columns aligned.
                    if (pi < slots) { val p = pieces.getOrNull(pi); if (p != null) TetMini(p, f, glow = red) else Spacer(Modifier.size((20 * f).dp)) }
                    else Spacer(Modifier.size((20 * f).dp)) } }
            // This receives layout.isTiny().
            if (landscape) {
                // Compact mode: show all pieces on one line so the side panel stays short.
                Row(horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                    // A short list pads with blanks, so the row width stays fixed at maxN slots.
                    repeat(slots) { i -> val p = pieces.getOrNull(i)
                        if (p != null) TetMini(p, f, glow = red) else Spacer(Modifier.size((20 * f).dp)) }
                }
            } else {
                Row(horizontalArrangement = Arrangement.spacedBy((4 * f).dp)) {
                    piecesOf(0, perRow)
                    // For HOLD, maxN is 1, so the count here is -1 and repeat draws nothing. The
                    // first column then shows slot 0 plus one blank.
                    piecesOf(perRow, slots - perRow)
                }
            }
        }
    }
}
