package prefs

import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat

/**
 * A preference screen that hears its preferences' clicks and changes. Subclasses build the
 * preferences in onCreatePreferences and finish them in doCreatePreferences, which runs after.
 */
abstract class SettingsFragmentBase : PreferenceFragmentCompat(), Preference.OnPreferenceClickListener,
    Preference.OnPreferenceChangeListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, which calls onCreatePreferences, so the preferences already
        // exist here.
        doCreatePreferences(savedInstanceState)
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // rootKey is dropped; subclasses always build the whole screen.
        onCreatePreferences(savedInstanceState)
    }

    open fun onCreatePreferences(savedInstanceState: Bundle?) {
    }

    open fun doCreatePreferences(savedInstanceState: Bundle?) {
    }

    /**
     * false leaves the click to the preference's own handling.
     */
    override fun onPreferenceClick(preference: Preference) = false

    override fun onPreferenceChange(preference: Preference, newValue: Any) = true
}
