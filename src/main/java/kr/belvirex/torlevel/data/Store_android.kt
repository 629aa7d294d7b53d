/*
 * Supplies the SharedPreferences-backed Store that Prefs uses on Android.
 */
package kr.belvirex.torlevel.data

internal fun platformStore(): Store = AndroidStore()
