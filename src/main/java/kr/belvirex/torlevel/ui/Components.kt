/*
 * Shared Compose building blocks: a millisecond-to-clock-text formatter, a panel shape with its
 * bottom-right corner cut diagonally, a bordered panel with an offset shadow, monospace text
 * helpers, and a button that reports press and release separately. NeoPanel and HoldButton both
 * clip to cutCornerShape and draw a 2 dp border in that same shape. Disp is a fixed-style call to
 * Mono, and Palette colors supply the defaults.
 */
package kr.belvirex.torlevel.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Pads values below 10 with a leading zero so seconds and centiseconds stay two characters wide.
 */
private fun pad2(v: Int) = if (v < 10) "0$v" else "$v"

// 밀리초 → "M:SS.CC" 포맷.
fun formatMs(ms: Long): String {
    // Negative durations are clamped to zero before splitting.
    val t = ms.coerceAtLeast(0)
    val m = (t / 60000).toInt()
    val s = ((t % 60000) / 1000).toInt()
    // Centiseconds are truncated, not rounded: 75432 ms gives m=1, s=15, c=43, so "1:15.43", while
    // 9050 ms gives "9.05" with no minute field.
    val c = ((t % 1000) / 10).toInt()
    return if (m > 0) "$m:${pad2(s)}.${pad2(c)}" else "${s}.${pad2(c)}"
}

// 하단 우측을 잘라낸 패널 쉐이프.
fun cutCornerShape(cut: Dp) = GenericShape { size, _ ->
    val c = cut.value * 2.6f
    moveTo(0f, 0f)
    lineTo(size.width, 0f)
    // The path runs clockwise from the top-left, and these two lines replace the bottom-right
    // corner with a diagonal of c pixels along each edge.
    lineTo(size.width, size.height - c)
    lineTo(size.width - c, size.height)
    lineTo(0f, size.height)
    close()
}

// 네오브루탈 패널: 굵은 테두리 + 오프셋 그림자.
@Composable
fun NeoPanel(
    modifier: Modifier = Modifier,
    background: Color = Palette.Bone,
    border: Color = Palette.Ink,
    shadow: Boolean = true,
    onClick: (() -> Unit)? = null,
    content: @Composable BoxScope.() -> Unit,
) {
    val shape = cutCornerShape(5.dp)
    // The shadow sits in the chain before clip, so it is not clipped. It is a full rectangle in
    // the border color, shifted 4 dp right and down, and it shows outside the cut panel.
    val s = if (shadow) modifier.drawBehind {
        val off = 4.dp.toPx()
        drawRect(color = border, topLeft = Offset(off, off), size = size)
    } else modifier
    // Clipping before background makes the fill take the cut shape, and the border is traced along
    // the same path.
    val panel = s
        .clip(shape)
        .background(background)
        .border(2.dp, border, shape)
    // Keying pointerInput on onClick restarts tap detection whenever a different lambda is passed.
    val clickable = if (onClick != null) panel.pointerInput(onClick) {
        detectTapGestures(onTap = { onClick() })
    } else panel
    Box(
        modifier = clickable,
        contentAlignment = Alignment.TopStart,
        content = content,
    )
}

/**
 * Renders monospace text, limited to one line unless maxLines is raised.
 */
@Composable
fun Mono(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Palette.Ink,
    fontSize: TextUnit = 13.sp,
    fontWeight: FontWeight = FontWeight.Normal,
    italic: Boolean = false,
    textAlign: TextAlign = TextAlign.Start,
    maxLines: Int = 1,
) {
    Text(
        text = text,
        modifier = modifier,
        color = color,
        maxLines = maxLines,
        style = TextStyle(
            fontFamily = FontFamily.Monospace,
            fontSize = fontSize,
            fontWeight = fontWeight,
            fontStyle = if (italic) FontStyle.Italic else FontStyle.Normal,
            textAlign = textAlign,
        ),
    )
}

/**
 * Renders Mono text with black weight and italic always on, at a larger default size.
 */
@Composable
fun Disp(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Palette.Ink,
    fontSize: TextUnit = 24.sp,
) = Mono(text, modifier, color, fontSize, fontWeight = FontWeight.Black, italic = true)

// 누를 때 onPress, 뗄 때 onRelease를 호출하는 홀드 버튼.
@Composable
fun HoldButton(
    modifier: Modifier = Modifier,
    background: Color = Palette.DPanel,
    borderColor: Color = Palette.Bone,
    onPress: () -> Unit = {},
    onRelease: () -> Unit = {},
    onTap: (() -> Unit)? = null,
    content: @Composable BoxScope.() -> Unit,
) {
    // A 4.dp cut gives a 10.4 px diagonal, slightly smaller than NeoPanel's.
    val shape = cutCornerShape(4.dp)
    Box(
        modifier = modifier
            .clip(shape)
            .background(background)
            .border(2.dp, borderColor, shape)
            .pointerInput(onPress, onRelease, onTap) {
                // onRelease runs after tryAwaitRelease returns, whether the finger lifted or the
                // gesture was cancelled, so each completed press is followed by a release
                // callback. onTap is optional and fires only on a completed tap.
                detectTapGestures(
                    onPress = {
                        onPress()
                        tryAwaitRelease()
                        onRelease()
                    },
                    onTap = { onTap?.invoke() },
                )
            }
            .padding(2.dp),
        contentAlignment = Alignment.Center,
        content = content,
    )
}
