package kr.belvirex.torlevel.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

// 탭 입력을 받기만 하고 아무 동작도 하지 않는다 (no-op).
internal object TapDetector : PointerInputEventHandler {
    /**
     * A single stateless object, so every use shares one handler instance.
     */
    override suspend fun PointerInputScope.invoke() {
        detectTapGestures(onTap = { })
    }
}
