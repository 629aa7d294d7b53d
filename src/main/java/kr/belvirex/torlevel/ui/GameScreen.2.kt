package kr.belvirex.torlevel.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kr.belvirex.torlevel.game.GameState
import kr.belvirex.torlevel.game.Mode

// Heads-up display: the pause and exit hold buttons, the mode readouts and the last event.
@Composable
private fun Hud(state: GameState, onPause: () -> Unit, onExit: () -> Unit) {
    val lx = LocalLayout.current
    // Every size below is multiplied by this scale, so at 1.5 the pause button is 63dp square and
    // the main readout 45sp; the 10dp spacers stay fixed.
    val u = lx.uiScale
    Row(
        Modifier.fillMaxWidth().padding(horizontal = (14 * u).dp, vertical = (8 * u).dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        HoldButton(
            Modifier.size((42 * u).dp), Palette.dPanel, Palette.bone, onHold = onPause,
        ) { Mono("II", color = Palette.bone, fontSize = (15 * u).sp, fontWeight = FontWeight.Bold) }   // 일시정지
        Spacer(Modifier.width(10.dp))
        // Weight 1 gives the readouts all the width left between the two buttons.
        Column(Modifier.weight(1f), Arrangement.Top, Alignment.CenterHorizontally) {
            Mono(state.mode.title, color = Palette.dSub, fontSize = (12 * u).sp)
            // This when has no else, so a new Mode will not compile until it gets a branch here
            // and below.
            val display = when (state.mode) {
                Mode.Sprint -> formatMs(state.elapsedMs)
                Mode.TimeAttack -> formatMs(state.remainingMs)
                Mode.Endless -> state.score.toString()
            }
            Disp(display, color = Palette.bone, fontSize = (30 * u).sp)
            val sub = when (state.mode) {
                // The 40 here is display text only and is not read from the state.
                Mode.Sprint -> "LINES ${state.lines}/40 · PPS ${fmt2(state.pps)}"
                Mode.TimeAttack -> "SCORE ${state.score} · LV ${state.level}"
                Mode.Endless -> "LINES ${state.lines} · LV ${state.level}"
            }
            Mono(sub, color = Palette.dSub, fontSize = (12 * u).sp)
        }
        Spacer(Modifier.width(10.dp))
        HoldButton(
            Modifier.size((48 * u).dp, (42 * u).dp), Palette.dPanel, Palette.bone, onHold = onExit,
        ) { Mono("나가기", color = Palette.bone, fontSize = (10 * u).sp) }          // 나가기
    }
    // This is emitted after the Row rather than inside it, so its placement depends on the
    // caller's layout. A null event draws nothing.
    state.lastEvent?.let {
        Mono(it, Modifier.fillMaxWidth(), color = Palette.safety, fontSize = (13 * lx.uiScale).sp,
            fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
    }
}
