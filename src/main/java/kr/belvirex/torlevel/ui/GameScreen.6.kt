package kr.belvirex.torlevel.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kr.belvirex.torlevel.game.GameState

/** 홀드·회전·하드드롭 열과 이동·소프트드롭 열로 된 조작 패드. lefty면 두 열의 좌우를 바꾼다. */
@Composable
private fun ControlPad(
    state: GameState,
    lefty: Boolean,
    scale: Float,
    compactHeight: Boolean,
) {
    // Spacing and padding scale with the pad; at scale 1.5 the gap is 12dp.
    val gap = (8 * scale).dp
    val padH = (10 * scale).dp
    Row(
        modifier = Modifier.fillMaxWidth()
            .height(((if (compactHeight) 130 else 168) * scale).dp)
            .padding(horizontal = padH, vertical = (6 * scale).dp),
        horizontalArrangement = Arrangement.spacedBy(gap),
        verticalAlignment = Alignment.Top,
    ) {
        // Takes the modifier from the caller so the outer Row can set this column's weight and
        // swap its side for lefty.
        val holdColumn: @Composable (Modifier) -> Unit = { m ->
            Column(
                modifier = m.fillMaxHeight(),
                verticalArrangement = Arrangement.spacedBy(gap),
                horizontalAlignment = Alignment.Start,
            ) {
                Row(
                    modifier = Modifier.weight(1f).fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(gap),
                    verticalAlignment = Alignment.Top,
                ) {
                    // HOLD weight 2 against 180° weight 1 gives it two thirds of the row width
                    // after the gap.
                    CtrlButton("HOLD", Modifier.weight(2f).fillMaxHeight(),
                        scale, onClick = { state.hold() })
                    CtrlButton("180°", Modifier.weight(1f).fillMaxHeight(),
                        scale, onClick = { state.rotate("180") })
                }
                Row(
                    modifier = Modifier.weight(1f).fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(gap),
                    verticalAlignment = Alignment.Top,
                ) {
                    CtrlButton("↺", Modifier.weight(1f).fillMaxHeight(),
                        scale, onClick = { state.rotate("ccw") })
                    CtrlButton("↻", Modifier.weight(1f).fillMaxHeight(),
                        scale, onClick = { state.rotate("cw") })
                    CtrlButton("하드\n드롭", Modifier.weight(1f).fillMaxHeight(),
                        scale, tall = true, onClick = { state.hardDrop() })
                }
            }
        }

        val moveColumn: @Composable (Modifier) -> Unit = { m ->
            Column(
                modifier = m.fillMaxHeight(),
                verticalArrangement = Arrangement.spacedBy(gap),
                horizontalAlignment = Alignment.Start,
            ) {
                // Weights 1.4 to 1 give the left/right row about 58% of the column height after
                // the gap, and soft drop the rest.
                Row(
                    modifier = Modifier.weight(1.4f).fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(gap),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Press and release use the same direction, -1 for left and 1 for right, so
                    // the state can clear exactly the direction that was held.
                    HoldCtrl("◀", Modifier.weight(1f).fillMaxHeight(),
                        scale, onPress = { state.press(-1) }, onRelease = { state.release(-1) })
                    HoldCtrl("▶", Modifier.weight(1f).fillMaxHeight(),
                        scale, onPress = { state.press(1) }, onRelease = { state.release(1) })
                }
                // setSoft(false) on release is what ends soft drop.
                HoldCtrl("▼ 소프트", Modifier.weight(1f).fillMaxWidth(),
                    scale, onPress = { state.setSoft(true) }, onRelease = { state.setSoft(false) })
            }
        }

        // 넓이 비율: lefty → 이동(왼) 1.0, 회전/하드드롭(오) 1.1 / 기본 → 회전/하드드롭(왼) 1.1, 이동(오) 1.0
        if (lefty) { moveColumn(Modifier.weight(1f)); holdColumn(Modifier.weight(1.1f)) }
        else { holdColumn(Modifier.weight(1.1f)); moveColumn(Modifier.weight(1f)) }
    }
}
