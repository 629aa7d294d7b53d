package kr.belvirex.torlevel.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kr.belvirex.torlevel.game.GameState

// 한 손 컨트롤 열. left=true 면 왼손 레이아웃: 이동·소프트만.
// 그 외에는 회전, HOLD, 180° 회전, 하드 드롭 버튼을 보여 줍니다.
@Composable
private fun ControlColumn(state: GameState, left: Boolean, scale: Float, modifier: Modifier) {
    // Padding and gaps follow scale: 8dp at 1.0, 12dp at 1.5.
    Column(
        modifier = modifier.padding((8 * scale).dp),
        verticalArrangement = Arrangement.spacedBy((8 * scale).dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Both branches stack three children of weight 1f, so each takes a third of the height
        // left after spacing. Given equal heights, the two columns' rows match.
        if (left) {
            // Press and release carry the same direction value (-1 left, 1 right), so each release
            // undoes its own press.
            HoldCtrl("◀", Modifier.weight(1f).fillMaxWidth(), scale,
                onPress = { state.press(-1) }, onRelease = { state.release(-1) })
            HoldCtrl("▶", Modifier.weight(1f).fillMaxWidth(), scale,
                onPress = { state.press(1) }, onRelease = { state.release(1) })
            // Soft drop is on only while held, because release sets it back to false.
            HoldCtrl("▼ 소프트", Modifier.weight(1f).fillMaxWidth(), scale,
                onPress = { state.setSoft(true) }, onRelease = { state.setSoft(false) })
        } else {
            Row(
                modifier = Modifier.weight(1f).fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy((8 * scale).dp),
                verticalAlignment = Alignment.Top,
            ) {
                CtrlButton("↺", Modifier.weight(1f).fillMaxHeight(), scale) { state.rotate("ccw") }
                CtrlButton("↻", Modifier.weight(1f).fillMaxHeight(), scale) { state.rotate("cw") }
            }
            Row(
                modifier = Modifier.weight(1f).fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy((8 * scale).dp),
                verticalAlignment = Alignment.Top,
            ) {
                CtrlButton("HOLD", Modifier.weight(1f).fillMaxHeight(), scale) { state.hold() }
                CtrlButton("180°", Modifier.weight(1f).fillMaxHeight(), scale) { state.rotate("180") }
            }
            // Hard drop alone spans the full width and is the only filled button.
            CtrlButton("하드 드롭", Modifier.weight(1f).fillMaxWidth(), scale,
                filled = true) { state.hardDrop() }
        }
    }
}
