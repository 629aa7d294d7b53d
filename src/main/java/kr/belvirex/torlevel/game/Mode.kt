/*
 * Lists the three play modes with an id, display title and description.
 */
package kr.belvirex.torlevel.game

enum class Mode(val id: String, val title: String, val desc: String) {
    Sprint("sprint", "SPRINT", "40줄 최속 클리어"),
    TimeAttack("time", "TIME ATTACK", "2분 점수 어택 · 레벨 가속"),
    Endless("endless", "ENDLESS", "무한 · 톱아웃해도 계속"),
}
