/*
 * Three size buckets that layoutFor assigns to each window axis.
 */
package kr.belvirex.torlevel.ui

enum class SizeClass { Compact, Medium, Expanded }
