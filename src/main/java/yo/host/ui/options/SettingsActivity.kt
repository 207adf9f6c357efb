/*
 * Hosts the main settings screen. The activity gets a SettingsModel from ViewModelProvider, fills
 * its items, and hands it to a preference fragment that copies each model item onto a preference
 * inflated from R.xml.settings. Model state flows into the preferences on create and on every
 * resume. It flows back from the switches and the sound preference on every pause, after which the
 * model applies the options. Clicks on active action items either finish this activity with a
 * result code for its caller or open a sub-screen, and the answers from three sub-screens can in
 * turn finish this activity.
 */
package yo.host.ui.options

import android.content.Intent
import android.media.AudioManager
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import androidx.preference.PreferenceScreen
import androidx.preference.SwitchPreferenceCompat

import app.settings.ActionItem
import app.settings.IntSettingItem
import app.settings.SettingsGroup
import app.settings.SettingsItem
import app.settings.SettingsModel
import app.settings.ToggleItem

import prefs.SettingsFragmentBase

import app.AppHolder

import base.FragmentHostActivity

import billing.SubscriptionSettings

import config.BuildFlags

import subscription.SubscriptionsActivity

import units.UnitsFormatter
import yo.app.R
import yo.host.ui.alarm.AlarmListActivity
import yo.wallpaper.WallpaperSettingsActivityForApp

class SettingsActivity : FragmentHostActivity<Fragment>(AppHolder.instance.themeId, android.R.id.content) {
    lateinit var viewModel: SettingsModel

    override fun doCreate(savedInstanceState: Bundle?) {
        // The model comes from ViewModelProvider, so it survives configuration changes;
        // populateItems builds the item list that the fragment binds, and menuTitle is read only
        // after that.
        viewModel = ViewModelProvider(this).get(SettingsModel::class.java)
        viewModel.populateItems()
        title = viewModel.menuTitle
        // Hardware volume keys adjust the music stream while this screen is in front.
        volumeControlStream = AudioManager.STREAM_MUSIC
    }

    /**
     * Reads viewModel, so it relies on doCreate having assigned it first; the fragment's lateinit
     * viewModel is set only here.
     */
    override fun createFragment(savedInstanceState: Bundle?): Fragment {
        val result = SettingsFragment()
        result.viewModel = viewModel
        return result
    }

    class SettingsFragment : SettingsFragmentBase() {
        lateinit var viewModel: SettingsModel

        /**
         * Copies the preference values back into the view model and applies them.
         */
        private fun saveSettings() {
            // Each key must name both a SwitchPreferenceCompat in R.xml.settings and a ToggleItem
            // in the model; a missing or differently typed entry makes the cast throw.
            saveSwitchPreference("parallax_effect")
            saveSwitchPreference("full_screen")
            val sound = findPreference<Preference>("sound") as SoundPreference
            val soundItem = viewModel.requireItem("sound") as IntSettingItem
            soundItem.value = sound.value.toInt()
            // The model value is set before saveVolume and applyOptions run, so applyOptions sees
            // the value taken from the preference.
            sound.saveVolume()
            viewModel.applyOptions()
        }

        private fun saveSwitchPreference(key: String) {
            val preference = findPreference<Preference>(key) as SwitchPreferenceCompat
            val toggleItem = viewModel.requireItem(key) as ToggleItem
            toggleItem.isChecked = preference.isChecked
        }

        private var debugPreference: Preference? = null

        /**
         * Every top-level item key must exist in the inflated hierarchy, or the cast to Preference
         * throws. Groups get their title and visibility here and then bind each child; any other
         * item must be a SettingsItem.
         */
        private fun populatePreferences() {
            for (item in viewModel.items) {
                val preference = findPreference<Preference>(item.key) as Preference
                if (item is SettingsGroup) {
                    preference.title = item.title
                    preference.isVisible = item.isEnabled
                    preference.isIconSpaceReserved = false
                    for (child in item.children) {
                        bindItem(child)
                    }
                } else {
                    bindItem(item as SettingsItem)
                }
            }
        }

        private fun bindItem(item: SettingsItem) {
            val preference = findPreference<Preference>(item.key) as Preference
            preference.isIconSpaceReserved = item.isVisible
            preference.isVisible = item.isEnabled
            if (item is ActionItem) {
                preference.title = item.title
                preference.summary = item.subtitle
                // Inactive action items get no click listener, so onPreferenceClick is never
                // called for them.
                preference.onPreferenceClickListener = if (item.isActive) this else null
            }
            if (item is ToggleItem) {
                (preference as SwitchPreferenceCompat).isChecked = item.isChecked
            }
            // Among integer items only the sound item is bound, and its preference must be a
            // SoundPreference.
            if (item is IntSettingItem && item.key == "sound") {
                (preference as SoundPreference).value = item.value
            }
        }

        override fun doCreatePreferences(savedInstanceState: Bundle?) {
            // The XML must be inflated before populatePreferences looks up preferences by key.
            addPreferencesFromResource(R.xml.settings)
            populatePreferences()
        }

        /**
         * Returns true when the key is handled and false for any other key. Keys that call
         * setResult and finish hand a code back to whichever activity started this one. The three
         * screens started with startActivityForResult use request codes 1, 3 and 4, which
         * onActivityResult matches.
         */
        override fun onPreferenceClick(preference: Preference): Boolean {
            val key = preference.key
            val activity = requireActivity()
            if (key == "download_new_version") {
                activity.setResult(9)
                activity.finish()
            } else if (key == "get_full_version") {
                activity.setResult(1)
                activity.finish()
            } else if (key == "subscriptions") {
                startActivity(SubscriptionsActivity.createIntent(activity, 0))
            } else if (key == "subscription_settings") {
                startActivity(SubscriptionSettings.createIntent(activity))
            } else if ("units".equals(key, ignoreCase = true)) {
                val intent = Intent(activity, UnitsSettingsActivity::class.java)
                // FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing instance of the
                // target in the task instead of stacking a second copy.
                intent.flags = intent.flags or Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
            } else if (key == "notification") {
                val intent = Intent(activity, NotificationSettingsActivity::class.java)
                intent.flags = intent.flags or Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
            } else if (key == "alarm_clock") {
                AlarmListActivity.start(activity)
            } else if (key == "wallpaper") {
                val intent = Intent(activity, WallpaperSettingsActivityForApp::class.java)
                intent.putExtra("inApp", true)
                intent.flags = intent.flags or Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivityForResult(intent, 3)
            } else if (key == "widgets") {
                startActivity(Intent(activity, WidgetSettingsActivity::class.java))
            } else if (key == "debug") {
                val intent = Intent(activity, DebugSettingsActivity::class.java)
                intent.flags = intent.flags or Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
            } else if (key == "about") {
                val intent = Intent(activity, AboutActivity::class.java)
                intent.flags = intent.flags or Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivity(intent)
            } else if (key == "rate") {
                activity.setResult(10)
                activity.finish()
            } else if (key == "advanced") {
                val intent = Intent(activity, AdvancedActivity::class.java)
                intent.flags = intent.flags or Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivityForResult(intent, 1)
            } else if (key == "weather") {
                val intent = Intent(activity, WeatherSettingsActivity::class.java)
                intent.flags = intent.flags or Intent.FLAG_ACTIVITY_CLEAR_TOP
                startActivityForResult(intent, 4)
            } else {
                return false
            }

            return true
        }

        override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
            val activity = requireActivity() as FragmentHostActivity<*>
            // Results that arrive after the host is no longer alive are dropped.
            if (!activity.isAlive()) {
                return
            }
            when (requestCode) {
                // Request 1 forwards result 5 or 8 unchanged to this activity's caller, request 3
                // forwards 7, and request 4 turns result 1 into 11. Any other pairing leaves the
                // screen open.
                1 ->
                    if (resultCode == 5 || resultCode == 8) {
                        activity.setResult(resultCode)
                        activity.finish()
                    }

                3 ->
                    if (resultCode == 7) {
                        activity.setResult(resultCode)
                        activity.finish()
                    }

                4 ->
                    if (resultCode == 1) {
                        activity.setResult(11)
                        activity.finish()
                    }
            }
        }

        override fun onPause() {
            super.onPause()
            // Saving on every pause also writes back changes when the user moves on to a
            // sub-screen, not only when this screen closes.
            saveSettings()
        }

        /**
         * Accepts every change; values are read back from the preferences in saveSettings instead.
         */
        override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
            return true
        }

        override fun onResume() {
            super.onResume()
            (viewModel.requireItem("units") as ActionItem).subtitle = UnitsFormatter.getSummary()
            populatePreferences()
            val root = findPreference<Preference>("root") as PreferenceScreen
            // The debug preference is looked up from the root screen only on the first resume and
            // kept afterwards.
            if (debugPreference == null) {
                debugPreference = root.findPreference<Preference>("debug") as Preference
            }
        }
    }

    companion object {
        private val debug = BuildFlags.isDebug
    }
}
