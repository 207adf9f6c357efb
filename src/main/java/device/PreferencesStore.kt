/*
 * Gives the app's private preferences file named "yo"; AppHolder.onCreate must have run first.
 */
package device

import android.content.Context
import android.content.SharedPreferences
import app.AppHolder

object PreferencesStore {
    fun getPreferences(): SharedPreferences =
        AppHolder.instance.getSharedPreferences("yo", Context.MODE_PRIVATE)
}
