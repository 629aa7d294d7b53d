package kr.belvirex.torlevel.ui

import androidx.compose.ui.graphics.Color

// T/I/O/S/Z/J/L 피스 색상
fun pieceColor(type: Char): Color = when (type) {
    'T' -> Palette.Violet
    'I' -> Palette.Mint
    'O' -> Palette.Amber
    'S' -> Color(0xFF7FCC4C)
    'Z' -> Color(0xFFF25C4C)
    'J' -> Color(0xFF4C7DF2)
    'L' -> Color(0xFFF2913D)
    else -> Color(0xFF46464F)
}
