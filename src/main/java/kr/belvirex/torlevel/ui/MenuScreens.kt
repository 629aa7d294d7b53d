/*
 * Builds the main menu, settings, placeholder and result screens as scrolling columns. Their text
 * sizes, padding and gaps all scale by the current layout's uiScale. Each screen only reports taps
 * through the callbacks it is given, so moving between screens is left to the caller. Best records
 * are read from Prefs through bestRecord, and FlagSwitch writes flags straight back to Prefs, so
 * the main and result screens show whatever Prefs holds when they compose.
 */
package kr.belvirex.torlevel.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kr.belvirex.torlevel.data.Prefs
import kr.belvirex.torlevel.game.Mode

// 준비 중인 메뉴 항목의 제목.
private const val SOON_TITLE = "VERSUS"

/** 모드 선택(최고 기록 포함), 설정, 준비 중 항목. */
@Composable
fun MainScreen(onPlay: (Mode) -> Unit, onSettings: () -> Unit, onSoon: (String) -> Unit) = MenuColumn {
    val u = LocalLayout.current.uiScale
    // Every size here is a base value times uiScale: at a uiScale of 0.82, the 34 sp title becomes
    // 27.88 sp.
    Disp("TORLEVEL", fontSize = (34 * u).sp)
    // There is one panel per mode, in declaration order, and a tap anywhere on a panel starts that
    // mode.
    for (mode in Mode.entries) {
        NeoPanel(Modifier.fillMaxWidth(), onClick = { onPlay(mode) }) {
            Column(Modifier.padding((14 * u).dp)) {
                Disp(mode.title, fontSize = (22 * u).sp)
                Mono(mode.desc, color = Palette.Sub, fontSize = (12 * u).sp)
                Mono("최고 기록 ${bestRecord(mode)}", fontSize = (12 * u).sp, fontWeight = FontWeight.Bold)
            }
        }
    }
    MenuButton("설정", Palette.Paper, onSettings)
    // The placeholder passes its own title up, so SoonScreen shows the same word it was opened
    // with.
    MenuButton("$SOON_TITLE · 준비 중", Palette.Paper) { onSoon(SOON_TITLE) }
}

/** GameScreen 이 읽는 플래그를 같은 키와 기본값으로 켜고 끈다. */
@Composable
fun SettingsScreen(onBack: () -> Unit) = MenuColumn {
    val u = LocalLayout.current.uiScale
    Disp("설정", fontSize = (30 * u).sp)
    FlagSwitch("고스트 표시", "ghost", true)
    FlagSwitch("왼손 모드", "lefty", false)
    FlagSwitch("큰 버튼", "bigButtons", false)
    MenuButton("← 뒤로", Palette.Bone, onBack)
}

/**
 * Shows the title handed over by the main screen's placeholder entry, with one way back.
 */
@Composable
fun SoonScreen(title: String, onBack: () -> Unit) = MenuColumn {
    val u = LocalLayout.current.uiScale
    Disp(title, fontSize = (30 * u).sp)
    Mono("아직 준비 중입니다.", color = Palette.Sub, fontSize = (14 * u).sp)
    MenuButton("← 뒤로", Palette.Bone, onBack)
}

@Composable
fun ResultScreen(
    mode: Mode,
    score: Int,
    lines: Int,
    timeMs: Long,
    pps: Double,
    onRetry: () -> Unit,
    onMain: () -> Unit,
) = MenuColumn {
    val u = LocalLayout.current.uiScale
    Mono("결과", color = Palette.Sub, fontSize = (12 * u).sp)
    Disp(mode.title, fontSize = (26 * u).sp)
    // The headline is the finishing time for Sprint and the score for the other modes; the panel
    // below lists all four values either way.
    Disp(if (mode == Mode.Sprint) formatMs(timeMs) else score.toString(), color = Palette.Safety, fontSize = (44 * u).sp)
    NeoPanel(Modifier.fillMaxWidth(), background = Palette.Paper) {
        Column(Modifier.padding((14 * u).dp)) {
            // Label and value pairs in display order; each row pushes the label to the left and
            // the value to the right.
            for ((label, value) in listOf("점수" to "$score", "라인" to "$lines", "시간" to formatMs(timeMs), "PPS" to fmt2(pps))) {
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                    Mono(label, color = Palette.Sub, fontSize = (13 * u).sp)
                    Mono(value, fontSize = (13 * u).sp, fontWeight = FontWeight.Bold)
                }
            }
        }
    }
    // Uses the same lookup as the main screen, so the two screens agree on the best record.
    Mono("최고 기록 ${bestRecord(mode)}", fontSize = (13 * u).sp, fontWeight = FontWeight.Bold)
    MenuButton("다시 하기", Palette.Safety, onRetry)
    MenuButton("메인으로", Palette.Bone, onMain)
}

// Prefs 의 최고 기록: 스프린트는 시간, 나머지는 점수. 0 은 기록 없음.
private fun bestRecord(mode: Mode): String =
    if (mode == Mode.Sprint) Prefs.bestSprintMs().let { if (it > 0) formatMs(it) else "없음" }
    else Prefs.bestScore(mode.id).let { if (it > 0) "$it" else "없음" }

@Composable
private fun FlagSwitch(label: String, key: String, default: Boolean) {
    val u = LocalLayout.current.uiScale
    // Prefs caches flags as Compose state, so the panel shows the new value once it is written.
    val on = Prefs.flag(key, default)
    // The click writes the opposite of the value read during this composition, so two taps return
    // the flag to where it started.
    NeoPanel(Modifier.fillMaxWidth(), background = if (on) Palette.Mint else Palette.Bone, onClick = { Prefs.setFlag(key, !on) }) {
        Row(Modifier.fillMaxWidth().padding((14 * u).dp), horizontalArrangement = Arrangement.SpaceBetween) {
            Mono(label, fontSize = (14 * u).sp, fontWeight = FontWeight.Bold)
            Mono(if (on) "ON" else "OFF", fontSize = (14 * u).sp, fontWeight = FontWeight.Bold)
        }
    }
}

@Composable
private fun MenuButton(text: String, background: Color, onClick: () -> Unit) {
    val u = LocalLayout.current.uiScale
    NeoPanel(Modifier.fillMaxWidth(), background = background, onClick = onClick) {
        Mono(text, Modifier.padding((14 * u).dp), fontSize = (14 * u).sp, fontWeight = FontWeight.Bold)
    }
}

@Composable
private fun MenuColumn(content: @Composable ColumnScope.() -> Unit) {
    val u = LocalLayout.current.uiScale
    // The scroll comes before the padding in the modifier chain, so the 20 dp margin scrolls with
    // the content. Without the scroll, a short landscape window would cut off the lower entries,
    // such as the settings button.
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding((20 * u).dp),
        verticalArrangement = Arrangement.spacedBy((12 * u).dp),
        content = content,
    )
}
