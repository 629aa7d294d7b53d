/*
 * Keeps device-local flags and best records as strings in a Compose snapshot map, so UI reading
 * them recomposes on change, and writes each change through to the platform Store; reads fall back
 * to the Store once per key.
 */
package kr.belvirex.torlevel.data

import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.snapshots.SnapshotStateMap

/**
 * 기기 로컬 저장(플래그·최고기록). 영속 저장은 플랫폼별 Store 가 담당한다.
 *
 * 읽은 값은 Compose state (SnapshotStateMap cache) 에 보관해 변경 시 리컴포지션을 트리거한다.
 */
object Prefs {
    private val store: Store by lazy { platformStore() }
    private val cache: SnapshotStateMap<String, String> = mutableStateMapOf()

    /**
     * On a cache miss the stored value, or the default when none is stored, is cached, so later
     * reads of that key never reach the Store.
     */
    private fun read(key: String, default: String): String =
        cache[key] ?: store.getString(key, default).also { cache[key] = it }

    private fun write(key: String, value: String) {
        cache[key] = value
        store.putString(key, value)
    }

    // --- 플래그 ---
    fun flag(key: String, default: Boolean): Boolean =
        read("flag.$key", if (default) "1" else "0") == "1"

    /**
     * Booleans are stored as "1" or "0"; flag treats any stored string other than "1" as false.
     */
    fun setFlag(key: String, value: Boolean) =
        write("flag.$key", if (value) "1" else "0")

    // --- 최고기록 (0 = 기록 없음) ---
    fun bestSprintMs(): Long = read("rec.sprint", "0").toLongOrNull() ?: 0L
    fun bestScore(modeId: String): Int = read("rec.score.$modeId", "0").toIntOrNull() ?: 0

    /**
     * Lower is better; 0 means no record, so the first submission is always saved.
     */
    fun submitSprint(ms: Long) {
        val cur = bestSprintMs()
        if (cur == 0L || ms < cur) write("rec.sprint", ms.toString())
    }

    /**
     * Only a strictly higher score is written, and an unparsable stored value counts as 0.
     */
    fun submitScore(modeId: String, score: Int) {
        if (score > bestScore(modeId)) write("rec.score.$modeId", score.toString())
    }
}
