package kr.belvirex.torlevel

import android.app.Application
import kr.belvirex.torlevel.data.AndroidStoreHolder

/** SharedPreferences 가 setContent 전에 준비되도록 Application 에서 선초기화 */
class TorlevelApp : Application() {
    override fun onCreate() {
        super.onCreate()
        // Runs before any activity, so Prefs reads already see stored values.
        AndroidStoreHolder.init(this)
    }
}
