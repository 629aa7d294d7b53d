/*
 * Runs one round of a falling-block game on screen. GameScreen keeps a GameState for each mode and
 * seed, advances it from a frame-clock loop, and when the round finishes submits a result through
 * Prefs and then calls onFinish. In landscape, two ControlColumns sit on either side of the board;
 * in portrait, the board sits above a ControlPad. The drawing composables read state.version so
 * they recompose as the game changes. Buttons call GameState directly: taps for hold, rotate and
 * hard drop, and matched press/release pairs for movement and soft drop.
 */
package kr.belvirex.torlevel.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kr.belvirex.torlevel.data.Prefs
import kr.belvirex.torlevel.engine.STATES
import kr.belvirex.torlevel.game.GameState
import kr.belvirex.torlevel.game.Mode
import kr.belvirex.torlevel.game.SPRINT_GOAL_LINES

// Keeps the game state, runs the frame loop and the finish handling,
// and lays out the HUD, the board and the controls for portrait and landscape.
@Composable
fun GameScreen(
    mode: Mode,
    seed: Int,
    onExit: () -> Unit,
    onFinish: (Int, Int, Long, Double) -> Unit
) {
    // Keyed on mode and seed, so a new pair starts a fresh game, while ordinary recomposition
    // keeps the running one.
    val state = remember(mode, seed) { GameState(mode, seed) }
    val layout = LocalLayout.current
    // These remember calls have no keys, so each flag is read once when the screen enters
    // composition; a setting changed while playing has no effect until the screen is composed
    // again.
    val ghost = remember { Prefs.flag("ghost", true) }
    val lefty = remember { Prefs.flag("lefty", false) }
    val btnBig = remember { Prefs.flag("bigButtons", false) }

    // Game loop: withFrameNanos gives frame delta times; dt is clamped to 100 ms.
    LaunchedEffect(state) {
        // Zero means no frame has been seen yet, so the first frame only records its timestamp and
        // tick never receives a delta measured from the clock's origin.
        var last = 0L
        do {
            // Integer division truncates to whole milliseconds: a 16,666,667 ns frame ticks 16 ms,
            // and a 2 s stall is capped at 100 ms so the game cannot jump far ahead.
            withFrameNanos { nanos ->
                if (last != 0L) state.tick(((nanos - last) / 1_000_000).coerceAtMost(100))
                // Updated after tick, so the next delta is measured from this frame.
                last = nanos
            }
        } while (!state.finished)
    }

    // Keyed on state.finished, so the effect relaunches when the flag flips; the body does work
    // only once it reads true.
    LaunchedEffect(state.finished) {
        if (state.finished) {
            when (mode) {
                // A Sprint time is stored only if the line goal was reached, so an unfinished
                // sprint records nothing; every other mode always submits its score under mode.id.
                Mode.Sprint -> if (state.lines >= SPRINT_GOAL_LINES) Prefs.submitSprint(state.elapsedMs)
                else -> Prefs.submitScore(mode.id, state.score)
            }
            // Called after the Prefs submission, with score, lines, elapsed milliseconds and
            // pieces per second, in that order.
            onFinish(state.score, state.lines, state.elapsedMs, state.pps)
        }
    }

    Column(
        Modifier
            .fillMaxSize()
            .background(Palette.Ink)
    ) {
        // Remembered per game so the HUD receives the same lambda instance across recompositions.
        val togglePause = remember(state) { { state.paused = !state.paused } }
        Hud(state, togglePause, onExit)

        if (layout.isLandscape) {
            // Landscape: control columns on both edges, the board centered.
            Row(Modifier.weight(1f).fillMaxWidth()) {
                // The left column gets !lefty and the right gets lefty, and ControlColumn(left =
                // true) shows the movement buttons, so by default movement is on the left; lefty
                // swaps the sides. Big buttons scale these by 1.2.
                ControlColumn(
                    state, !lefty, layout.uiScale * (if (btnBig) 1.2f else 1f),
                    Modifier.weight(1f).fillMaxHeight()
                )
                // With weights 1, 1.6 and 1, the board area takes 1.6/3.6, about 44%, of the row
                // width.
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
            // Weight 1 gives the board all the height left over by the HUD and the fixed-height
            // pad below it.
            Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                BoardWithPanels(state, ghost, layout, compact = true)
            }
            // Portrait enlarges big buttons by only 1.15, and isTiny selects the shorter pad
            // height.
            ControlPad(
                state, lefty,
                layout.uiScale * (if (btnBig) 1.15f else 1f),
                layout.isTiny
            )
        }
    }

    // Placed after the Column, so it draws over the whole screen.
    if (state.paused) {
        val resume = remember(state) { { state.paused = false } }
        PauseOverlay(resume, onExit)
    }
}

// Heads-up display: the pause and exit hold buttons, the mode readouts and the last event.
@Composable
private fun Hud(state: GameState, onPause: () -> Unit, onExit: () -> Unit) {
    val lx = LocalLayout.current
    val u = lx.uiScale
    Row(
        Modifier.fillMaxWidth().padding(horizontal = (14 * u).dp, vertical = (8 * u).dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // onPause toggles, so this one button both pauses and resumes.
        HoldButton(
            Modifier.size((42 * u).dp), Palette.DPanel, Palette.Bone, onTap = onPause,
        ) { Mono("II", color = Palette.Bone, fontSize = (15 * u).sp, fontWeight = FontWeight.Bold) }   // 일시정지
        Spacer(Modifier.width(10.dp))
        Column(Modifier.weight(1f), Arrangement.Top, Alignment.CenterHorizontally) {
            Mono(state.mode.title, color = Palette.DSub, fontSize = (12 * u).sp)
            // This when has no else, so it must cover every Mode value; a new mode needs a branch
            // here and in the subtitle below.
            val display = when (state.mode) {
                Mode.Sprint -> formatMs(state.elapsedMs)
                Mode.TimeAttack -> formatMs(state.remainingMs)
                Mode.Endless -> state.score.toString()
            }
            // Sprint counts up from its start, TimeAttack counts down, and Endless shows the score
            // in place of a clock.
            Disp(display, color = Palette.Bone, fontSize = (30 * u).sp)
            val sub = when (state.mode) {
                // fmt2 truncates pps to two decimals rather than rounding it.
                Mode.Sprint -> "LINES ${state.lines}/$SPRINT_GOAL_LINES · PPS ${fmt2(state.pps)}"
                Mode.TimeAttack -> "SCORE ${state.score} · LV ${state.level}"
                Mode.Endless -> "LINES ${state.lines} · LV ${state.level}"
            }
            Mono(sub, color = Palette.DSub, fontSize = (12 * u).sp)
        }
        Spacer(Modifier.width(10.dp))
        HoldButton(
            Modifier.size((48 * u).dp, (42 * u).dp), Palette.DPanel, Palette.Bone, onTap = onExit,
        ) { Mono("나가기", color = Palette.Bone, fontSize = (10 * u).sp) }          // 나가기
    }
    // Emitted as a sibling of the Row inside GameScreen's Column, so while an event is set this
    // line pushes the board down by one text row.
    state.lastEvent?.let {
        Mono(it, Modifier.fillMaxWidth(), color = Palette.Safety, fontSize = (13 * lx.uiScale).sp,
            fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
    }
}

@Composable
private fun BoardWithPanels(state: GameState, ghostOn: Boolean, layout: Layout, compact: Boolean) {
    val s = layout.uiScale
    // Board on the left, HOLD/NEXT column to its right. The board cell size is the largest that
    // fits both the remaining width and the full height.
    BoxWithConstraints(Modifier.fillMaxSize().padding(horizontal = (10 * s).dp)) {
        // Read so HOLD and NEXT follow the game, as BoardCanvas does.
        @Suppress("UNUSED_EXPRESSION") state.version
        // Width budget: 10*c + panelW + gap <= maxWidth; height budget: 20*c <= maxHeight.
        val panelW = (if (layout.isTiny) 46 else 68) * s
        val gap = (10 * s).dp
        // Worked example at s = 1, not tiny: with maxWidth 360, (360 - 68 - 10) / 10 = 28.2; with
        // maxHeight 500, 500 / 20 = 25; c = 25 gives a 250 × 500 board. maxWidth already excludes
        // the horizontal padding.
        val c = minOf((maxWidth - panelW.dp - gap).value / 10f, maxHeight.value / 20f)
        // The Row spacing uses the same gap that the width budget subtracted.
        Row(Modifier.align(Alignment.Center), horizontalArrangement = Arrangement.spacedBy(gap), verticalAlignment = Alignment.Top) {
            // The box is exactly 10c by 20c, so each cell BoardCanvas draws is a c × c square.
            Box(Modifier.size((c * 10).dp, (c * 20).dp), contentAlignment = Alignment.TopStart) { BoardCanvas(state, ghostOn) }
            Column(Modifier.width(panelW.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                // HOLD and NEXT stacked one below the other.
                SidePanel("HOLD", listOfNotNull(state.game.hold), s, 1, layout.isTiny)
                Spacer(Modifier.height((8 * s).dp))
                // Peeks exactly the number of pieces that SidePanel has slots for (maxN), so every
                // peeked piece gets a slot.
                SidePanel("NEXT", state.game.peekNext(if (layout.isTiny) 3 else 5), s, if (layout.isTiny) 3 else 5, layout.isTiny)
            }
        }
    }
}


@Composable
private fun SidePanel(label: String, pieces: List<Char>, f: Float, maxN: Int, tiny: Boolean) {
    // Theme-matched warm tint + a soft red glow on every HOLD/NEXT piece.
    val warm = Color(0x14FFC878)
    // Used at 40% alpha for the border and, through TetMini, as the glow behind each piece.
    val red  = Color(0xFFFF5252)
    // f is the layout scale (uiScale).
    // All panels (HOLD and NEXT) share one size so they stay uniform.
    Column(
        // Square panel (side x side) so width == height and the HOLD/NEXT box proportions stay uniform.
        Modifier.size((62 * f).dp, (62 * f).dp).background(warm, RoundedCornerShape(6.0.dp)).border(1.dp, red.copy(alpha = 0.40f), RoundedCornerShape(6.0.dp)).padding(horizontal = (6 * f).dp, vertical = (4 * f).dp),
        horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center
    ) {
        // 62 - 12 is the panel side minus the 6·f horizontal padding on each edge, so the label
        // row spans the full inner width.
        Row(Modifier.width(((62 - 12) * f).dp).padding(bottom = (4 * f).dp), verticalAlignment = Alignment.CenterVertically) {
            Text(label, color = Color.White, fontSize = (10 * f).sp, fontWeight = FontWeight.Bold,
                maxLines = 1, letterSpacing = (0.5 * f).sp)
            // Extra gap between the label and the line so the divider doesn't crowd the text.
            Box(Modifier.weight(1f).padding(start = (8 * f).dp).height(1.dp).background(Color(0x24FFFFFF)))
        }
        // An empty list, such as HOLD with nothing held, shows a dim dash in place of any slots.
        if (pieces.isEmpty()) Text("—", color = Color.White.copy(.4f), fontSize = (11 * f).sp, fontWeight = FontWeight.Bold)
        // Pieces are laid out in two columns: the first holds the first two slots, the second
        // the rest; empty slots become blanks. Rendered with a red glow (`red`).
        else {
            // Number of slots in the first column; the second column takes the rest.
            val perRow = 2
            // Draws count slots starting at index from; any slot at or past maxN, or without a
            // piece, becomes a 20·f spacer so the columns stay aligned.
            @Composable
            fun piecesOf(from: Int, count: Int) = Column(verticalArrangement = Arrangement.spacedBy((3 * f).dp)) {
                repeat(count) { i -> val pi = from + i
                    if (pi < maxN) { val p = pieces.getOrNull(pi); if (p != null) TetMini(p, f, glow = red) else Spacer(Modifier.size((20 * f).dp)) }
                    else Spacer(Modifier.size((20 * f).dp)) } }
            // Tiny mode puts all maxN slots in one row instead of the two-column split.
            if (tiny) {
                // Compact mode: show all pieces on one line so the side panel stays short.
                Row(horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                    repeat(maxN) { i -> val p = pieces.getOrNull(i)
                        if (p != null) TetMini(p, f, glow = red) else Spacer(Modifier.size((20 * f).dp)) }
                }
            } else {
                Row(horizontalArrangement = Arrangement.spacedBy((4 * f).dp)) {
                    // For NEXT with maxN = 5, this column gets indices 0 and 1 and the next gets
                    // 2, 3 and 4; for HOLD with maxN = 1, index 1 becomes a spacer.
                    piecesOf(0, perRow)
                    // For HOLD this count is 1 - 2 = -1, and repeat with a count of zero or less
                    // runs no iterations, so the second column is empty.
                    piecesOf(perRow, maxN - perRow)
                }
            }
        }
    }
}

@Composable
private fun BoardCanvas(state: GameState, ghostOn: Boolean) {
    // Read so the canvas redraws whenever the game state changes.
    @Suppress("UNUSED_EXPRESSION") state.version
    // The canvas reads the board, ghost and active piece from this game.
    val g = state.game
    Canvas(Modifier.fillMaxSize()) {
        // The board is 10 columns by 20 rows.
        val cw = size.width / 10
        val ch = size.height / 20
        // Fills the whole well first so the grid and blocks draw over it.
        drawRect(Palette.DWell)
        // The inclusive range 0..10 draws 11 lines, which include both outer edges; rows likewise
        // use 21 lines.
        for (c in 0..10) drawLine(Palette.DGrid, Offset(c * cw, 0f), Offset(c * cw, size.height), 1f)
        for (r in 0..20) drawLine(Palette.DGrid, Offset(0f, r * ch), Offset(size.width, r * ch), 1f)
        // A null entry is an empty cell; any other entry is the piece type, which picks the color.
        for (r in 0 until 20) for (c in 0 until 10) {
            val t = g.board[r][c] ?: continue
            drawBlock(cw, ch, c, r, pieceColor(t))
        }
        // The ghost is drawn only when enabled and the game is still running, and before the
        // active piece so the piece covers it where they overlap.
        if (ghostOn && !g.over) {
            for (cc in g.ghostCells()) {
                // Each cell is [column, row]; cells whose row falls outside 0..19 return null and
                // are skipped.
                val rect = cellRect(cw, ch, cc[0], cc[1]) ?: continue
                drawRect(Palette.DSub, rect.first, rect.second, style = Stroke(2f))
            }
        }
        // The active piece is drawn last, over both the settled blocks and the ghost.
        if (!g.over) {
            val t = g.active.type
            for (cc in g.cells()) drawBlock(cw, ch, cc[0], cc[1], pieceColor(t))
        }
    }
}

/**
 * Converts board column and row to a pixel rectangle; only rows are bounds-checked, and any row
 * outside 0..19 yields null.
 */
private fun androidx.compose.ui.graphics.drawscope.DrawScope.cellRect(
    cw: Float, ch: Float, c: Int, r: Int
): Pair<Offset, Size>? {
    if (r < 0 || r >= 20) return null
    // The 1 px inset on each side leaves a 2 px seam between adjacent blocks.
    val left = c * cw + 1f
    // Row 0 is the bottom of the board, so flip it to screen coordinates.
    val top = (19 - r) * ch + 1f
    // Example with cw = ch = 25: cell (0, 0) gives top-left (1, 476) and size 23 × 23, the
    // bottom-left cell.
    return Offset(left, top) to Size(cw - 2f, ch - 2f)
}

/**
 * Rows off the board are silently skipped, because cellRect returns null for them.
 */
private fun androidx.compose.ui.graphics.drawscope.DrawScope.drawBlock(
    cw: Float, ch: Float, c: Int, r: Int, color: Color
) {
    val rect = cellRect(cw, ch, c, r) ?: return
    drawRect(color, topLeft = rect.first, size = rect.second)
}

// A mini piece in the size of the blanks beside it, with a soft glow of the given colour behind it.
@Composable
private fun TetMini(type: Char, f: Float, glow: Color) {
    // The box is 20·f, the same size as the spacers in SidePanel, so pieces and blanks line up;
    // the gradient fades from the glow at 35% alpha to transparent.
    Box(Modifier.size((20 * f).dp).background(Brush.radialGradient(listOf(glow.copy(alpha = 0.35f), Color.Transparent)))) {
        MiniPiece(type)
    }
}

@Composable
private fun MiniPiece(type: Char) {
    Canvas(Modifier.fillMaxSize()) {
        // Uses the first entry of the piece's state list; getValue throws NoSuchElementException
        // for a type that has no entry in STATES.
        val cells = STATES.getValue(type)[0]
        // The bounding box of the cells is used to size and center the piece no matter where its
        // cells sit.
        val minX = cells.map { it[0] }.min(); val maxX = cells.map { it[0] }.max()
        val minY = cells.map { it[1] }.min(); val maxY = cells.map { it[1] }.max()
        val cols = (maxX - minX + 1).toFloat(); val rows = (maxY - minY + 1).toFloat()
        // The extra 0.6 cell leaves a margin; in a 60 px box a 4 × 1 piece gets min(60/4.6,
        // 60/1.6) ≈ 13 px cells, so width is the limit.
        val cell = minOf(size.width / (cols + 0.6f), size.height / (rows + 0.6f))
        // Centers the piece's bounding box in the canvas on both axes.
        val ox = (size.width - cols * cell) / 2f; val oy = (size.height - rows * cell) / 2f
        // Cells are destructured as (x, y); px and py are offsets inside the bounding box.
        cells.forEach { (cx, cy) ->
            // y is flipped: higher cell rows are drawn nearer the top
            val px = cx - minX; val py = rows - 1 - (cy - minY)
            // The 1 px inset matches the board's block seams.
            drawRect(pieceColor(type), Offset(ox + px * cell + 1f, oy + py * cell + 1f), Size(cell - 2f, cell - 2f))
        }
    }
}

/** 홀드·회전·하드드롭 열과 이동·소프트드롭 열로 된 조작 패드. lefty면 두 열의 좌우를 바꾼다. */
@Composable
private fun ControlPad(
    state: GameState,
    lefty: Boolean,
    scale: Float,
    compactHeight: Boolean,
) {
    val gap = (8 * scale).dp
    val padH = (10 * scale).dp
    // The pad height is fixed: 168·scale, or 130·scale when compactHeight is set.
    Row(
        modifier = Modifier.fillMaxWidth()
            .height(((if (compactHeight) 130 else 168) * scale).dp)
            .padding(horizontal = padH, vertical = (6 * scale).dp),
        horizontalArrangement = Arrangement.spacedBy(gap),
        verticalAlignment = Alignment.Top,
    ) {
        // Takes a modifier so the caller can assign this column's weight; its two rows share the
        // height equally.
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
                    // Weights 2 and 1 make HOLD twice as wide as the 180° button.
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
                    // The embedded newline relies on CtrlButton allowing two lines.
                    CtrlButton("하드\n드롭", Modifier.weight(1f).fillMaxHeight(),
                        scale, filled = true, onClick = { state.hardDrop() })
                }
            }
        }

        // The arrow row has weight 1.4 and soft drop 1, so the arrows get about 58% of the column
        // height after the gap.
        val moveColumn: @Composable (Modifier) -> Unit = { m ->
            Column(
                modifier = m.fillMaxHeight(),
                verticalArrangement = Arrangement.spacedBy(gap),
                horizontalAlignment = Alignment.Start,
            ) {
                Row(
                    modifier = Modifier.weight(1.4f).fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(gap),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Direction -1 is left and 1 is right; each press is paired with a release of
                    // the same direction so the held move ends when the finger lifts.
                    HoldCtrl("◀", Modifier.weight(1f).fillMaxHeight(),
                        scale, onPress = { state.press(-1) }, onRelease = { state.release(-1) })
                    HoldCtrl("▶", Modifier.weight(1f).fillMaxHeight(),
                        scale, onPress = { state.press(1) }, onRelease = { state.release(1) })
                }
                // Soft drop stays on from press until release.
                HoldCtrl("▼ 소프트", Modifier.weight(1f).fillMaxWidth(),
                    scale, onPress = { state.setSoft(true) }, onRelease = { state.setSoft(false) })
            }
        }

        // 넓이 비율: lefty → 이동(왼) 1.0, 회전/하드드롭(오) 1.1 / 기본 → 회전/하드드롭(왼) 1.1, 이동(오) 1.0
        if (lefty) { moveColumn(Modifier.weight(1f)); holdColumn(Modifier.weight(1.1f)) }
        else { holdColumn(Modifier.weight(1.1f)); moveColumn(Modifier.weight(1f)) }
    }
}

// 한 손 컨트롤 열. left=true 면 왼손 레이아웃: 이동·소프트만.
// 그 외에는 회전, HOLD, 180° 회전, 하드 드롭 버튼을 보여 줍니다.
@Composable
private fun ControlColumn(state: GameState, left: Boolean, scale: Float, modifier: Modifier) {
    // The padding is applied before the spacing, so the buttons are inset from the column's edges.
    Column(
        modifier = modifier.padding((8 * scale).dp),
        verticalArrangement = Arrangement.spacedBy((8 * scale).dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Three equally weighted hold-to-act buttons split the column height in thirds.
        if (left) {
            HoldCtrl("◀", Modifier.weight(1f).fillMaxWidth(), scale,
                onPress = { state.press(-1) }, onRelease = { state.release(-1) })
            HoldCtrl("▶", Modifier.weight(1f).fillMaxWidth(), scale,
                onPress = { state.press(1) }, onRelease = { state.release(1) })
            HoldCtrl("▼ 소프트", Modifier.weight(1f).fillMaxWidth(), scale,
                onPress = { state.setSoft(true) }, onRelease = { state.setSoft(false) })
        } else {
            // The else branch stacks three equal-height rows: the two rotations, then hold and
            // 180°, then a full-width hard drop.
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
            CtrlButton("하드 드롭", Modifier.weight(1f).fillMaxWidth(), scale,
                filled = true) { state.hardDrop() }
        }
    }
}

/**
 * Built on HoldButton with onTap only, so the action fires on a tap. Filled buttons swap to the
 * Safety background with Ink text, and maxLines = 2 lets labels with a newline wrap.
 */
@Composable private fun CtrlButton(txt: String, mod: Modifier, ui: Float, filled: Boolean = false, onClick: () -> Unit) {
    HoldButton(mod, background = if (filled) Palette.Safety else Palette.DPanel, borderColor = Palette.Bone, onTap = onClick) {
        Mono(txt, color = if (filled) Palette.Ink else Palette.Bone,
            fontSize = (14 * ui).sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center, maxLines = 2)
    }
}

/** 누르고 있는 동안 동작하는 조작 버튼. 누를 때와 뗄 때 각각 콜백을 부른다. */
@Composable private fun HoldCtrl(txt: String, mod: Modifier, ui: Float, onPress: () -> Unit, onRelease: () -> Unit) {
    // Passes onPress and onRelease in place of onTap, so the action lasts as long as the button is
    // held.
    HoldButton(mod, Palette.DPanel, Palette.Bone, onPress = onPress, onRelease = onRelease) {
        Mono(txt, color = Palette.Bone, fontSize = (18 * ui).sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
    }
}

@Composable private fun PauseOverlay(onResume: () -> Unit, onExit: () -> Unit) {
    val ui = LocalLayout.current.uiScale
    // The top byte 0xCC sets alpha to 204/255, about 80%, so the game stays faintly visible behind
    // the full-screen overlay. Its own tap handler keeps taps from reaching the HUD beneath it.
    Box(Modifier.fillMaxSize().background(Color(0xCC17161B)).pointerInput(Unit, TapDetector), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            // The title uses the display font at 26·scale.
            Disp("일시정지", color = Palette.Bone, fontSize = (26 * ui).sp)
            Spacer(Modifier.height((20 * ui).dp))
            // Resume is the filled Safety panel, which sets it apart from exit.
            NeoPanel(background = Palette.Safety, onClick = onResume) { Mono("계속하기", fontSize = (14 * ui).sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(horizontal = (30 * ui).dp, vertical = (13 * ui).dp)) }
            Spacer(Modifier.height((12 * ui).dp))
            // Calls the same onExit as the HUD's exit button.
            NeoPanel(onClick = onExit) { Mono("나가기", fontSize = (14 * ui).sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(horizontal = (30 * ui).dp, vertical = (13 * ui).dp)) }
        }
    }
}

/** 소수 둘째 자리 아래를 버린 문자열 (12.345 → 12.34). */
fun fmt2(v: Double): String = ((v * 100).toInt() / 100.0).toString()
