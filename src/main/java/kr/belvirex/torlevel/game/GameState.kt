/*
 * Keeps one match's progress as Compose-observable state and advances the engine from a per-frame
 * tick and from input calls. Each tick adds elapsed time, expires the banner, then runs
 * auto-repeat, soft drop, gravity and lock delay in that order, each with its own millisecond
 * accumulator. Successful moves from input and from the tick go through onMoveSucceeded. Every
 * lock, from lock delay or from a hard drop, goes through applyLock, which updates score, lines,
 * level and the banner, then ends the run or, in Endless, restarts the engine. version is bumped
 * after board changes so screens recompose.
 */
package kr.belvirex.torlevel.game

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kr.belvirex.torlevel.engine.Config
import kr.belvirex.torlevel.engine.LockResult
import kr.belvirex.torlevel.engine.TorlevelGame
import kr.belvirex.torlevel.engine.gravityMsForLevel
import kr.belvirex.torlevel.engine.levelForLines
import kr.belvirex.torlevel.engine.scoreClear

/**
 * Sprint ends once total cleared lines reach this count, checked after each lock.
 */
const val SPRINT_GOAL_LINES = 40
/**
 * Time attack length; tick clamps elapsedMs to this value so remainingMs lands on exactly 0.
 */
const val TIME_ATTACK_MS = 120_000L

/**
 * 진행 상태(ViewModel/Compose 밖)를 보유 + 틱 루프.
 * 상태 값은 Compose 관찰용 MutableState — 화면은 이 값들을 그대로 읽으면 된다.
 */
class GameState(val mode: Mode, seed: Int) {
    var game = TorlevelGame(seed)
        private set

    var score by mutableIntStateOf(0); private set
    var lines by mutableIntStateOf(0); private set
    var level by mutableIntStateOf(1); private set
    var elapsedMs by mutableStateOf(0L); private set
    var piecesPlaced by mutableIntStateOf(0); private set
    var finished by mutableStateOf(false); private set
    var paused by mutableStateOf(false)

    /** 콤보/클리어 배너 텍스트(잠깐 표시용). */
    var lastEvent by mutableStateOf<String?>(null); private set

    /** 엔진 보드 변화를 Composable이 감지하도록 하는 버전 카운터. */
    var version by mutableIntStateOf(0); private set

    private fun bump() { version++ }

    val remainingMs: Long
        get() = (TIME_ATTACK_MS - elapsedMs).coerceAtLeast(0L)

    /**
     * For example, 50 pieces in 25,000 ms gives 2.0, and zero elapsed time gives 0.0 instead of
     * dividing by zero.
     */
    val pps: Double
        get() = if (elapsedMs <= 0) 0.0 else piecesPlaced * 1000.0 / elapsedMs

    private fun gravityMs(): Int {
        // SPRINT는 레벨과 관계없이 중력 고정.
        if (mode == Mode.Sprint) return Config.DEFAULT_GRAVITY_MS
        return gravityMsForLevel(level)
    }

    /** 틱 1회(프레임 dt). 중력/DAS/ARR/소프트드롭/잠금 지연/시간 제한 처리. */
    fun tick(dtMs: Long) {
        if (finished || paused) return
        elapsedMs += dtMs
        // The early return skips all movement and locking on the frame that runs out the clock.
        if (mode == Mode.TimeAttack && elapsedMs >= TIME_ATTACK_MS) {
            elapsedMs = TIME_ATTACK_MS; finished = true; bump(); return
        }
        // A shown banner is cleared once it has been up for more than 1200 ms.
        if (lastEvent != null) {
            eventAcc += dtMs
            if (eventAcc > 1200) { lastEvent = null; eventAcc = 0 }
        }

        // DAS/ARR — 133ms 누르고 있으면 이후 10ms마다 1칸씩 반복 이동
        if (heldDir != 0) {
            dasAcc += dtMs
            if (dasAcc >= Config.DAS_MS) {
                arrAcc += dtMs
                // Subtracting instead of zeroing keeps leftover time, so a long frame can yield
                // several steps; a blocked move ends the loop.
                while (arrAcc >= Config.ARR_MS) {
                    arrAcc -= Config.ARR_MS
                    if (!game.move(heldDir)) break
                    onMoveSucceeded()
                }
            }
        }

        // 소프트 드롭: 중력의 20배 속도로 하강, 칸당 1점
        if (softHeld) {
            // softAcc grows SDF times faster than real time, so it crosses the gravity interval
            // SDF times as often as gravity does.
            softAcc += Config.SDF * dtMs
            val gms = gravityMs()
            while (softAcc >= gms) {
                softAcc -= gms
                if (game.softDrop()) { score += 1; onMoveSucceeded() } else break
            }
        }

        // 중력
        if (game.canFall()) {
            gravityAcc += dtMs
            val gms = gravityMs()
            while (gravityAcc >= gms) {
                gravityAcc -= gms
                if (!game.softDrop()) break
            }
            lockAcc = 0
            bump()
        } else {
            // 착지 상태 — 잠금 지연
            lockAcc += dtMs
            if (lockAcc >= Config.LOCK_DELAY_MS) {
                applyLock(game.lock())
            }
        }
    }

    var heldDir = 0
    private var dasAcc = 0L; private var arrAcc = 0L
    var softHeld = false; private var softAcc = 0L
    private var gravityAcc = 0L; private var lockAcc = 0L
    private var eventAcc = 0L

    private fun onMoveSucceeded() {
        // The lock timer restarts only while the piece is resting and the engine grants a reset.
        if (!game.canFall() && game.resetLockDelay()) lockAcc = 0
        bump()
    }

    // ===== 입력 =====
    fun press(dir: Int) {
        if (finished || paused) return
        // Each press restarts both timers, so repeat starts a full DAS period after this first
        // single-cell step.
        heldDir = dir; dasAcc = 0L; arrAcc = 0L
        if (game.move(dir)) onMoveSucceeded()
    }

    /**
     * Releasing a direction other than the held one leaves auto-repeat running.
     */
    fun release(dir: Int) { if (heldDir == dir) heldDir = 0 }
    fun setSoft(down: Boolean) { softHeld = down; if (!down) softAcc = 0L }

    fun rotate(dir: String) {
        if (finished || paused) return
        if (game.rotate(dir)) onMoveSucceeded()
    }

    fun hold() {
        if (finished || paused) return
        if (game.holdSwap()) {
            gravityAcc = 0L; lockAcc = 0
            // A held piece that cannot spawn tops out as a blocked spawn after a lock does.
            if (game.over) {
                if (mode == Mode.Endless) {
                    // The new seed mixes time and score, and `or 1` keeps it odd and nonzero.
                    // Score and lines live here, so they carry over.
                    game = TorlevelGame(seed = (elapsedMs.toInt() xor score) or 1)
                    lastEvent = "TOP OUT · 계속"; eventAcc = 0
                } else {
                    finished = true
                }
            }
            bump()
        }
    }

    fun hardDrop() {
        if (finished || paused) return
        val r = game.hardDrop() ?: return
        // r.first is the number of cells dropped; r.second is the lock result.
        score += r.first * 2 // 하드 드롭: 칸당 2점
        applyLock(r.second)
    }

    // ===== 잠금/이벤트 =====
    private fun applyLock(res: LockResult) {
        piecesPlaced++
        gravityAcc = 0L; lockAcc = 0
        if (res.lines > 0) {
            score += scoreClear(res, level)
            lines += res.lines
            // Level is recomputed from the running line total, not stepped per clear.
            level = levelForLines(lines)
            lastEvent = describe(res)
            eventAcc = 0
        }
        when (mode) {
            Mode.Sprint -> if (lines >= SPRINT_GOAL_LINES) finished = true
            Mode.TimeAttack, Mode.Endless -> {}
        }
        if (game.over) {
            if (mode == Mode.Endless) {
                val s = score; val l = lines
                game = TorlevelGame(seed = (elapsedMs.toInt() xor score) or 1)
                score = s; lines = l
                lastEvent = "TOP OUT · 계속"; eventAcc = 0
            } else {
                finished = true
            }
        }
        bump()
    }

    private fun describe(res: LockResult): String {
        val parts = mutableListOf<String>()
        parts += when {
            res.tspin == "tspin" -> "T-SPIN ${countName(res.lines)}"
            res.tspin == "mini" -> "T-SPIN MINI"
            res.lines == 4 -> "QUAD"
            else -> countName(res.lines)
        }
        // The banner shows one more than the counter, so b2b 1 reads B2B×2.
        if (res.b2b >= 1) parts += "B2B×${res.b2b + 1}"
        if (res.combo >= 1) parts += "COMBO ${res.combo}"
        if (res.allClear) parts += "ALL CLEAR"
        return parts.joinToString(" · ")
    }

    private fun countName(n: Int): String = when (n) {
        1 -> "SINGLE"; 2 -> "DOUBLE"; 3 -> "TRIPLE"; 4 -> "QUAD"; else -> ""
    }
}
