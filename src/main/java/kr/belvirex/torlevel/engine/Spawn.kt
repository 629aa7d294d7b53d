package kr.belvirex.torlevel.engine

internal class Spawn(val box: Int, val cells: Array<IntArray>)
