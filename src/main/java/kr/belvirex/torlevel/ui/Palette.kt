package kr.belvirex.torlevel.ui

import androidx.compose.ui.graphics.Color

object Palette {
    /**
     * ARGB hex values; the leading FF keeps every color fully opaque.
     */
    val Ink = Color(0xFF17161B)
    val Bone = Color(0xFFEDE7DA)
    val Paper = Color(0xFFE1D9C7)
    val DWell = Color(0xFF101015)
    val DPanel = Color(0xFF1F1F26)
    val DGrid = Color(0xFF26262E)
    val Safety = Color(0xFFFF4E11)
    val Cobalt = Color(0xFF2B3FE0)
    val DSub = Color(0xFF8D8A80)
    val Sub = Color(0xFF6E6A5E)
    val Mint = Color(0xFF3EC1B6)
    val Amber = Color(0xFFF5C531)
    val Violet = Color(0xFFA76BF2)
}
