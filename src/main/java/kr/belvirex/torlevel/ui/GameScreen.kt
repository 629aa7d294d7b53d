package kr.belvirex.torlevel.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import kr.belvirex.torlevel.data.Prefs
import kr.belvirex.torlevel.game.GameState
import kr.belvirex.torlevel.game.Mode

// Keeps the game state, runs the frame loop and the finish handling,
// and lays out the HUD, the board and the controls for portrait and landscape.
@Composable
fun GameScreen(
    mode: Mode,
    seed: Int,
    onExit: () -> Unit,
    onFinish: (Int, Int, Long, Double) -> Unit
) {
    val state = remember(mode, seed) { GameState(mode, seed) }
    val layout = LocalLayout.current
    // Read once while this screen stays composed; later preference changes are not picked up here.
    val ghost = remember { Prefs.flag("ghost", true) }
    val lefty = remember { Prefs.flag("lefty", false) }
    val btnBig = remember { Prefs.flag("bigButtons", false) }

    // Game loop: withFrameNanos gives frame delta times; dt is clamped to 100 ms.
    LaunchedEffect(state) {
        // Zero means no previous frame yet, so the first frame only records its timestamp and does
        // not tick.
        var last = 0L
        // Runs at least one frame, then stops once the game reports finished.
        do {
            withFrameNanos { nanos ->
                if (last != 0L) state.tick(((nanos - last) / 1_000_000).coerceAtMost(100))
                last = nanos
            }
        } while (!state.finished)
    }

    // Keyed on finished, so this reruns when it flips; the check skips the run while it is still
    // false.
    LaunchedEffect(state.finished) {
        if (state.finished) {
            when (mode) {
                // A Sprint time is stored only when at least 40 lines were cleared, but onFinish
                // is still called.
                Mode.Sprint -> if (state.lines >= 40) Prefs.submitSprint(state.elapsedMs)
                else -> Prefs.submitScore(mode.id, state.score)
            }
            onFinish(state.score, state.lines, state.elapsedMs, state.pps)
        }
    }

    Column(
        Modifier
            .fillMaxSize()
            .background(Palette.ink)
    ) {
        val togglePause = remember(state) { { state.paused = !state.paused } }
        Hud(state, togglePause, onExit)

        if (layout.isLandscape) {
            // Landscape: control columns on both edges, the board centered.
            Row(Modifier.weight(1f).fillMaxWidth()) {
                // The two columns get opposite flag values, so lefty swaps them between edges.
                ControlColumn(
                    state, !lefty, layout.uiScale * (if (btnBig) 1.2f else 1f),
                    Modifier.weight(1f).fillMaxHeight()
                )
                Box(
                    Modifier.weight(1.6f).fillMaxHeight(),
                    contentAlignment = Alignment.Center
                ) {
                    BoardWithPanels(state, ghost, layout, compact = false)
                }
                ControlColumn(
                    state, lefty, layout.uiScale * (if (btnBig) 1.2f else 1f),
                    Modifier.weight(1f).fillMaxHeight()
                )
            }
        } else {
            Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                BoardWithPanels(state, ghost, layout, compact = true)
            }
            ControlPad(
                state, lefty,
                layout.uiScale * (if (btnBig) 1.15f else 1f),
                layout.isTiny
            )
        }
    }

    if (state.paused) {
        val resume = remember(state) { { state.paused = false } }
        PauseOverlay(resume, onExit)
    }
}
