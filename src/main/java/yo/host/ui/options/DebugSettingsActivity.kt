/*
 * Presents a debug settings screen whose fragment inflates R.xml.debug_settings and keeps its
 * switches in step with DebugOptions. The values are loaded on every onStart and saved, followed
 * by YoModel.options.apply(), on every onPause, so each visit re-reads the current state. Several
 * entries are hidden unless BuildFlags.isDebug is set. The geolocation monitor list is built
 * according to the app store, and a new choice is stored as soon as it is picked rather than at
 * pause.
 */
package yo.host.ui.options

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import prefs.SettingsFragmentBase
import app.AppHolder
import base.FragmentHostActivity
import config.BuildFlags
import yo.app.R
import yo.lib.mp.model.Store
import yo.lib.mp.model.YoModel
import yo.lib.mp.model.options.DebugOptions
import i18n.Localization

class DebugSettingsActivity : FragmentHostActivity<Fragment>(
    AppHolder.instance.themeId,
    android.R.id.content
) {
    override fun doCreate(savedInstanceState: Bundle?) {
        title = Localization.translate("Debug")
    }

    override fun createFragment(savedInstanceState: Bundle?): Fragment {
        return DebugSettingsFragment()
    }

    class DebugSettingsFragment : SettingsFragmentBase() {

        /**
         * Hidden switches are still read and written here, so their stored values carry through
         * unchanged.
         */
        private fun saveOptions() {
            val nanoMonitor: SwitchPreferenceCompat = findPreference("nano_monitor")!!
            val gc = DebugOptions
            gc.isNanoMonitorVisible = nanoMonitor.isChecked
            val fpsCounter: SwitchPreferenceCompat = findPreference("fps_counter")!!
            gc.isFpsCounterVisible = fpsCounter.isChecked
            val debugPanel: SwitchPreferenceCompat = findPreference("debug_panel")!!
            gc.isPanelVisible = debugPanel.isChecked
            val parallaxPanel: SwitchPreferenceCompat = findPreference("parallax_panel")!!
            DebugOptions.parallax.isPanelVisible = parallaxPanel.isChecked
            val debugVisibility: SwitchPreferenceCompat = findPreference("debug_visibility")!!
            gc.isVisibilityVisible = debugVisibility.isChecked
            val doNotLockLandscapes: SwitchPreferenceCompat = findPreference("do_not_lock_landscapes")!!
            gc.isLandscapesLockingDisabled = doNotLockLandscapes.isChecked
            val disableSplashAds: SwitchPreferenceCompat = findPreference("disable_splash_ads")!!
            gc.isSplashAdsDisabled = disableSplashAds.isChecked
            val minimalHoursToFillScreen = findPreference<ListPreference>("minimal_hours_to_fill_screen")
            // The minimum-hours value is parsed only when the list exists and has a value.
            // parseInt throws NumberFormatException on a non-numeric string, while the entries
            // built in setupMinHoursPreference are all numeric.
            if (minimalHoursToFillScreen != null && minimalHoursToFillScreen.value != null) {
                gc.minHoursToFillScreen = java.lang.Integer.parseInt(minimalHoursToFillScreen.value!!)
            }
            YoModel.options.apply()
        }

        private fun loadOptions() {
            val nanoMonitor: SwitchPreferenceCompat = findPreference("nano_monitor")!!
            val gc = DebugOptions
            nanoMonitor.isChecked = gc.isNanoMonitorVisible
            val fpsCounter: SwitchPreferenceCompat = findPreference("fps_counter")!!
            fpsCounter.isChecked = gc.isFpsCounterVisible
            val debugPanel: SwitchPreferenceCompat = findPreference("debug_panel")!!
            debugPanel.isVisible = BuildFlags.isDebug
            debugPanel.isChecked = gc.isPanelVisible
            val parallaxPanel: SwitchPreferenceCompat = findPreference("parallax_panel")!!
            parallaxPanel.isChecked = DebugOptions.parallax.isPanelVisible
            val debugVisibility: SwitchPreferenceCompat = findPreference("debug_visibility")!!
            debugVisibility.isChecked = gc.isVisibilityVisible
            val doNotLockLandscapes: SwitchPreferenceCompat = findPreference("do_not_lock_landscapes")!!
            doNotLockLandscapes.isChecked = gc.isLandscapesLockingDisabled
            doNotLockLandscapes.isVisible = BuildFlags.isDebug
            val disableSplashAds: SwitchPreferenceCompat = findPreference("disable_splash_ads")!!
            disableSplashAds.isChecked = gc.isSplashAdsDisabled
            disableSplashAds.isVisible = BuildFlags.isDebug
            setupGeoLocationMonitor()
            setupMinHoursPreference()
        }

        private fun setupGeoLocationMonitor() {
            // If no location service was chosen, the app-wide default id is used for the initial
            // selection.
            var id = DebugOptions.locationServiceId
            if (id == null) {
                id = AppHolder.defaultLocationServiceId
            }
            val geoLocationMonitor: CustomListPreference = findPreference("geo_location_monitor")!!
            // In debug builds the list is always visible. In other builds it stays visible only
            // for the HUAWEI store. Example: a release build on any other store hides it.
            if (!BuildFlags.isDebug) {
                if (YoModel.store != Store.HUAWEI) {
                    geoLocationMonitor.isVisible = false
                }
            }
            // Entries and values are parallel lists with matching indices. Both start with the
            // pure Android option, followed by exactly one fused option: Huawei's for the HUAWEI
            // store, Google's otherwise.
            val entries = arrayListOf("Pure Android")
            val values = arrayListOf("pure_android")
            when (YoModel.store) {
                Store.HUAWEI -> {
                    entries.add("Huawei Fused")
                    values.add("huawei_fused")
                }
                else -> {
                    entries.add("Google Fused")
                    values.add("google_fused")
                }
            }

            geoLocationMonitor.entries = entries.toTypedArray()
            geoLocationMonitor.entryValues = values.toTypedArray()
            geoLocationMonitor.dialogTitle = Localization.translate("GeoLocation monitor")
            // The value is set even if the id is not among the entry values. The summary changes
            // only when a matching index is found. Example: "google_fused" on a non-Huawei store
            // gives i = 1 and the summary "Google Fused".
            geoLocationMonitor.value = id
            geoLocationMonitor.onPreferenceChangeListener =
                Preference.OnPreferenceChangeListener { p, o ->
                    onLocationServiceChanged(
                        geoLocationMonitor,
                        p,
                        o
                    )
                }
            val i = geoLocationMonitor.entryValues.indexOf(id)
            if (i != -1) {
                geoLocationMonitor.summary = geoLocationMonitor.entries[i]
            }
        }

        private fun onLocationServiceChanged(
            locationService: CustomListPreference,
            p: Preference,
            id: Any
        ): Boolean {
            // List preferences deliver the chosen entry value as a String. Returning true lets the
            // list keep the new selection.
            DebugOptions.locationServiceId = id as String
            val i = locationService.entryValues.indexOf(id)
            if (i != -1) {
                locationService.summary = locationService.entries[i]
            }
            return true
        }

        private fun setupMinHoursPreference() {
            val minHoursPreference: CustomListPreference =
                findPreference("minimal_hours_to_fill_screen")!!
            // Outside debug builds the list is hidden and no entries are built, so saveOptions
            // relies on its null-value check.
            if (!BuildFlags.isDebug) {
                minHoursPreference.isVisible = false
                return
            }
            val id = "" + DebugOptions.minHoursToFillScreen
            // With i from 0 to 18, this builds the 19 values "6" through "24". The same array
            // serves as both labels and values. If the stored hour count is outside 6..24, no
            // entry matches the selected value.
            val values = arrayOfNulls<CharSequence>(19)
            for (i in 0..18) {
                values[i] = "" + (i + 6)
            }
            minHoursPreference.entries = values
            minHoursPreference.entryValues = values
            minHoursPreference.dialogTitle = Localization.translate("Minimal hours to fill screen")
            minHoursPreference.value = id
        }


        /**
         * Options are not loaded here; onStart loads them each time the fragment starts.
         */
        override fun onCreatePreferences(savedInstanceState: Bundle?) {
            addPreferencesFromResource(R.xml.debug_settings)
            setupExtras()
        }

        override fun onPause() {
            saveOptions()
            super.onPause()
        }

        /**
         * Runs after super.onStart, so returning from another screen refreshes every switch and
         * reassigns the list listeners.
         */
        override fun onStart() {
            super.onStart()
            loadOptions()
        }


        private fun setupExtras() {}
    }
}
