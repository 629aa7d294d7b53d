package kr.belvirex.torlevel.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable private fun CtrlButton(txt: String, mod: Modifier, ui: Float, hot: Boolean = false, onTap: () -> Unit) {
    HoldButton(mod, body = if (hot) Palette.safety else Palette.dPanel, bd = Palette.bone, tap = onTap) {
        // Up to two lines are allowed because longer labels may wrap.
        Mono(txt, color = if (hot) Palette.ink else Palette.bone,
            fontSize = (14 * ui).sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center, maxLines = 2)
    }
}

/** 누르고 있는 동안 동작하는 조작 버튼. 누를 때와 뗄 때 각각 콜백을 부른다. */
@Composable private fun HoldCtrl(txt: String, mod: Modifier, ui: Float, onDn: () -> Unit, onUp: () -> Unit) {
    // Down and up go to separate callbacks instead of a tap, so the action can run for as long as
    // the button is held.
    HoldButton(mod, Palette.dPanel, Palette.bone, onDown = onDn, onUp = onUp) {
        Mono(txt, color = Palette.bone, fontSize = (18 * ui).sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
    }
}

@Composable private fun PauseOverlay(onResume: () -> Unit, onExit: () -> Unit) {
    // Every size below is multiplied by uiScale; at 1.5 the 26sp title becomes 39sp.
    val ui = LocalLayout.current.uiScale
    // The top byte 0xCC sets alpha to 204/255, about 80%, so the game stays faintly visible behind
    // the full-screen overlay.
    Box(Modifier.fillMaxSize().background(Color(0xCC17161B)), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Disp("일시정지", color = Palette.bone, fontSize = (26 * ui).sp)
            Spacer(Modifier.height((20 * ui).dp))
            NeoPanel(body = Palette.safety, tap = onResume) { Mono("계속하기", fontSize = (14 * ui).sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(horizontal = (30 * ui).dp, vertical = (13 * ui).dp)) }
            Spacer(Modifier.height((12 * ui).dp))
            NeoPanel(tap = onExit) { Mono("나가기", fontSize = (14 * ui).sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(horizontal = (30 * ui).dp, vertical = (13 * ui).dp)) }
        }
    }
}

/** 소수 둘째 자리 아래를 버린 문자열 (12.345 → 12.34). */
private fun fmt2(v: Double): String = ((v * 100).toInt() / 100.0).toString()
