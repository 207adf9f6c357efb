package app.support

import android.content.Context
import android.widget.Toast
import yo.lib.mp.model.YoModel

/**
 * Switches the app between its main server and the "weather.example" one, and tells the user which
 * one is in use now.
 */
object DomainSwitcher {
    fun switchDomain(context: Context) {
        // Any value other than "weather.example", not only "yo.example", switches to
        // "weather.example".
        YoModel.rootDomain = if (YoModel.rootDomain == "weather.example") "yo.example" else "weather.example"
        Toast.makeText(context, YoModel.rootDomain, Toast.LENGTH_SHORT).show()
    }
}
