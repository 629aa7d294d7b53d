package kr.belvirex.torlevel.data

import android.content.Context
import android.content.SharedPreferences

/** init 에서 SharedPreferences 를 확보. 미초기화 시 안전히 null. */
object AndroidStoreHolder {
    var prefs: SharedPreferences? = null

    fun init(context: Context) {
        // Only the first call opens the file; later calls keep that instance.
        if (prefs == null) {
            prefs = context.applicationContext.getSharedPreferences("torlevel", Context.MODE_PRIVATE)
        }
    }
}
