/*
 * Runs the app's navigation as one piece of state. App keeps the current Screen, draws the
 * matching screen, and each screen's callbacks replace that state to move on. The window size is
 * measured, turned into a Layout and provided through LocalLayout, so any descendant can read it
 * without a parameter. Play and retry both start a game with a new random seed.
 */
package kr.belvirex.torlevel.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlin.random.Random

/**
 * Fallback used only where no provider is present, built from a fixed 390 by 844 dp size.
 */
val LocalLayout = staticCompositionLocalOf<Layout> {
    layoutFor(390.dp, 844.dp)
}

@Composable
fun App() {
    // Every navigation is a reassignment of this value, and recomposition then picks the matching
    // when branch.
    var state by remember { mutableStateOf<Screen>(Screen.Main) }

    // The background sits outside the safe-drawing padding, so it also fills the inset areas, and
    // maxWidth and maxHeight measure the full window rather than the padded area.
    BoxWithConstraints(
        Modifier
            .fillMaxSize()
            .background(if (state is Screen.Game) Palette.Ink else Palette.Bone)
    ) {
        // Keyed on the size, so a new Layout is built only when the window dimensions change.
        val layout = remember(maxWidth, maxHeight) {
            layoutFor(maxWidth, maxHeight)
        }
        CompositionLocalProvider(LocalLayout provides layout) {
            Box(
                Modifier
                    .fillMaxSize()
                    .safeDrawingPadding(),
                contentAlignment = Alignment.TopStart
            ) {
                // Binding s lets each branch read its fields, and callbacks such as onFinish and
                // onRetry reuse s.mode from the screen that created them.
                when (val s = state) {
                    is Screen.Main -> MainScreen(
                        onPlay = { mode -> state = Screen.Game(mode, randomSeed()) },
                        onSettings = { state = Screen.Settings },
                        onSoon = { title -> state = Screen.Soon(title) }
                    )
                    is Screen.Settings -> SettingsScreen(onBack = { state = Screen.Main })
                    is Screen.Soon -> SoonScreen(s.title, onBack = { state = Screen.Main })
                    is Screen.Game -> GameScreen(
                        mode = s.mode,
                        seed = s.seed,
                        onExit = { state = Screen.Main },
                        onFinish = { score, lines, timeMs, pps ->
                            state = Screen.Result(s.mode, score, lines, timeMs, pps)
                        }
                    )
                    is Screen.Result -> ResultScreen(
                        mode = s.mode,
                        score = s.score,
                        lines = s.lines,
                        timeMs = s.timeMs,
                        pps = s.pps,
                        onRetry = { state = Screen.Game(s.mode, randomSeed()) },
                        onMain = { state = Screen.Main }
                    )
                }
            }
        }
    }
}

/**
 * The upper bound is exclusive, so the seed falls in 1 to Int.MAX_VALUE minus 1 and is never zero
 * or negative.
 */
private fun randomSeed(): Int = Random.nextInt(1, Int.MAX_VALUE)
