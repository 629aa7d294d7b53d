@file:JvmName("GameStateKt")

package kr.belvirex.torlevel.game

/**
 * Sprint finishes once total cleared lines reach this.
 */
const val SPRINT_GOAL_LINES = 40
/**
 * Time Attack length of two minutes; tick clamps elapsedMs to it.
 */
const val TIME_ATTACK_MS = 120_000L
