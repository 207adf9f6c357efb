/*
 * Counts activity sessions and keeps a random client id for the install, reading both from the
 * preferences on each call.
 */
package yo.lib.mp.model.options

import device.PreferencesStore
import java.util.UUID

/**
 * Facts about this install, kept in the preferences.
 */
object GeneralSettings {
    fun getActivitySessionCount() = PreferencesStore.getPreferences().getInt("activity_session_count", 0)

    fun countActivitySession() {
        PreferencesStore.getPreferences().edit().putInt("activity_session_count", getActivitySessionCount() + 1).apply()
    }

    fun getClientId(): String {
        val prefs = PreferencesStore.getPreferences()
        // The first call creates a random UUID and stores it; later calls return the stored one.
        return prefs.getString("client_id", null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString("client_id", it).apply()
        }
    }
}
