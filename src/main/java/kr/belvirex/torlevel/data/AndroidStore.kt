package kr.belvirex.torlevel.data

/** SharedPreferences 기반 Store. 초기화 전에는 기본값을 돌려주고 쓰기는 무시한다. */
internal class AndroidStore : Store {
    /**
     * Before init, prefs is null: reads return default and writes are dropped.
     */
    override fun getString(key: String, default: String): String =
        AndroidStoreHolder.prefs?.getString(key, default) ?: default

    override fun putString(key: String, value: String) {
        AndroidStoreHolder.prefs?.edit()?.putString(key, value)?.apply()
    }
}
