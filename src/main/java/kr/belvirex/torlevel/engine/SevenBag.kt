/*
 * Deals piece types from a queue refilled with independently shuffled copies of PIECE_TYPES.
 */
package kr.belvirex.torlevel.engine

import kotlin.random.Random

class SevenBag(private val rng: () -> Double = { Random.nextDouble() }) {
    private val q = ArrayDeque<Char>()
    private fun refill() {
        // Fisher-Yates shuffle: when rng() stays below 1, each index i swaps with a j from 0 to i.
        PIECE_TYPES.toMutableList().also { for (i in it.indices.reversed()) { val j = (rng() * (i + 1)).toInt(); val t = it[i]; it[i] = it[j]; it[j] = t }; q.addAll(it) }
    }
    init { refill(); refill() }
    fun next(): Char { if (q.size <= 6) refill(); return q.removeFirst() }
    fun peek(n: Int = 5): List<Char> { while (q.size < n) refill(); return q.take(n) }
}
