/*
 * Starts the game screen: it makes sure the preferences store is ready, then shows the Compose App
 * full-screen, edge to edge.
 */
package kr.belvirex.torlevel

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import kr.belvirex.torlevel.data.AndroidStoreHolder
import kr.belvirex.torlevel.ui.App

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        // init does nothing if prefs is already set, so calling it after the Application has done
        // so keeps the first instance.
        AndroidStoreHolder.init(this)          // Prefs 보다 먼저 초기화
        setContent { App() }
    }
}
