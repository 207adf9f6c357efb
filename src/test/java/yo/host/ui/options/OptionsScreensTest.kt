/*
 * Robolectric tests that open the Settings, Advanced, Debug and Units screens and drive them
 * through the PreferenceFragmentCompat that each one hosts. They check that each screen loads
 * values from the model singletons and writes them back on pause or at once, and that it starts
 * child screens or finishes with result codes. They also check that entries show or hide according
 * to licence, remote config, locale, store and build flags. All of this state is global, so the
 * fields capture it when the class is built and reset() puts it back after every test.
 */
package yo.host.ui.options

import androidx.appcompat.app.AppCompatActivity
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import config.BuildFlags
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import units.UnitAspects
import units.UnitManager
import units.UnitsFormatter
import yo.host.ui.options.comments.BlockedCommentersActivity
import yo.lib.mp.model.Store
import yo.lib.mp.model.YoModel
import yo.lib.mp.model.billing.Subscription
import yo.lib.mp.model.location.LocationInfoCollection
import yo.lib.mp.model.options.DebugOptions
import yo.lib.mp.model.options.GeneralOptions
import yo.lib.mp.model.options.SoundOptions

@RunWith(RobolectricTestRunner::class)
class OptionsScreensTest {
    private val config = YoModel.remoteConfig.values
    /**
     * Copied at construction so that reset() can restore every default value that a test overwrote
     * in the live map.
     */
    private val defaults = HashMap(config)
    private val locale = Locale.getDefault()
    /**
     * The home location's info is shared with the screens, and its questionable-time-region flag
     * decides whether the device-time entry shows.
     */
    private val home = LocationInfoCollection.get(YoModel.locationManager.resolveHomeId())

    /**
     * Expects the fragment to sit in the content container, and the !! makes a missing key fail
     * the test at once.
     */
    private fun <T : Preference> AppCompatActivity.pref(key: String): T =
        (supportFragmentManager.findFragmentById(android.R.id.content) as PreferenceFragmentCompat).findPreference(key)!!

    private fun <T : AppCompatActivity> open(type: Class<T>) = Robolectric.buildActivity(type).setup()

    private fun tap(activity: AppCompatActivity, key: String) = activity.pref<Preference>(key).performClick()

    /**
     * Gives null while the activity has not called finish, so a test can assert that a screen
     * stayed open.
     */
    private fun result(activity: AppCompatActivity) = if (activity.isFinishing) shadowOf(activity).resultCode else null

    /**
     * Opens a fresh screen on each call, so visibility is read from the model as it stands at that
     * moment.
     */
    private fun visible(type: Class<out AppCompatActivity>, keys: List<String>) = open(type).get().let { a -> keys.map { a.pref<Preference>(it).isVisible } }

    @After
    fun reset() {
        config.putAll(defaults)
        Locale.setDefault(locale)
        YoModel.billingModel.setSubscription(null)
        YoModel.store = Store.GOOGLE
        YoModel.rootDomain = "yo.example"
        home.isQuestionableTimeRegion = false
        BuildFlags.isDebug = false
        SoundOptions.volume = 0.5f
        GeneralOptions.parallax.isEnabled = true
        GeneralOptions.haveFun.isEnabled = true
        GeneralOptions.toShowDeviceTimeZoneForHome = null
        DebugOptions.isNanoMonitorVisible = false
        DebugOptions.minHoursToFillScreen = 12
        DebugOptions.locationServiceId = null
        // Copies each aspect's metric unit into the custom system, undoing the copy that the units
        // test makes.
        for (aspectId in UnitAspects.ids) {
            UnitManager.getSystem("custom").setUnit(aspectId, UnitManager.getSystem("metric").getUnit(aspectId))
        }
    }

    @Test
    fun settingsShowsModelAndSavesOnPause() {
        val controller = open(SettingsActivity::class.java)
        val activity = controller.get()
        assertEquals("Settings", activity.title)
        // The summary is the system's name followed by the unit of each aspect.
        assertEquals("Metric (°C, km/h, hPa, km, mm)", activity.pref<Preference>("units").summary)
        assertEquals(listOf(false, true), listOf("get_full_version", "subscriptions").map { activity.pref<Preference>(it).isVisible })
        // The screen shows the volume as a percentage: 0.5 appears as 50, and 30 is saved as 0.3.
        assertEquals(50, activity.pref<SoundPreference>("sound").value)
        activity.pref<SoundPreference>("sound").value = 30
        activity.pref<SwitchPreferenceCompat>("parallax_effect").isChecked = false
        // Nothing is written before the pause, which is when both values reach the options.
        controller.pause()
        assertEquals(listOf(0.3f, false), listOf(SoundOptions.volume, GeneralOptions.parallax.isEnabled))
        tap(activity, "units")
        assertEquals(UnitsSettingsActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        UnitManager.selectSystem("us")
        // The resume re-reads the summary, so a system chosen elsewhere (here "us") shows up.
        controller.resume()
        assertEquals("US (°F, mph, inHg, mi, in)", activity.pref<Preference>("units").summary)
        // Only checks that recreating the screen does not throw.
        controller.recreate()
    }

    @Test
    fun settingsFinishesWithResultCodesAndForwardsResults() {
        // These three entries finish Settings directly with their own code.
        for ((key, code) in listOf("download_new_version" to 9, "get_full_version" to 1, "rate" to 10)) {
            val activity = open(SettingsActivity::class.java).get()
            tap(activity, key)
            assertEquals(code, result(activity))
        }
        // Each case is (key, code returned by the child screen, code Settings finishes with). A
        // null means Settings stays open, as with weather returning 7, while weather returning 1
        // becomes 11.
        val cases = listOf(Triple("advanced", 5, 5), Triple("advanced", 8, 8), Triple("wallpaper", 7, 7), Triple("weather", 1, 11), Triple("weather", 7, null))
        for ((key, code, forwarded) in cases) {
            val activity = open(SettingsActivity::class.java).get()
            tap(activity, key)
            // Delivers the code as if the child screen had returned it.
            shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, code, null)
            assertEquals(forwarded, result(activity))
        }
    }

    @Test
    fun advancedLoadsSavesAndActs() {
        // Set before opening so that the device-time switch is shown.
        home.isQuestionableTimeRegion = true
        val controller = open(AdvancedActivity::class.java)
        val activity = controller.get()
        assertEquals("Advanced", activity.title)
        val deviceTime = activity.pref<SwitchPreferenceCompat>("show_device_time_for_home")
        // The click saves at once, unlike "fun", which waits for the pause. The option goes from
        // null to false, so the switch started checked.
        deviceTime.performClick()
        assertEquals(false, GeneralOptions.toShowDeviceTimeZoneForHome)
        // Tapping switches the domain from "yo.example", set by reset(), to "weather.example" and
        // toasts the new value.
        tap(activity, "root_domain")
        assertEquals(listOf("weather.example", "weather.example"), listOf(YoModel.rootDomain, ShadowToast.getTextOfLatestToast()))
        tap(activity, "banned_accounts")
        val intent = shadowOf(activity).nextStartedActivity
        // The started intent alone decides which list the comment screen shows, as its title
        // reveals.
        assertEquals("Shadow-banned accounts", Robolectric.buildActivity(BlockedCommentersActivity::class.java, intent).setup().get().title)
        tap(activity, "blocked_accounts")
        val blocked = shadowOf(activity).nextStartedActivity
        assertEquals("Blocked accounts", Robolectric.buildActivity(BlockedCommentersActivity::class.java, blocked).setup().get().title)
        activity.pref<SwitchPreferenceCompat>("fun").isChecked = false
        controller.pause()
        assertEquals(false, GeneralOptions.haveFun.isEnabled)
        tap(activity, "send_report")
        // 5 here, and 8 for advertising, are the codes Settings forwards unchanged in
        // settingsFinishesWithResultCodesAndForwardsResults.
        assertEquals(5, result(activity))
        // A second screen is needed because the first one is already finishing.
        val other = open(AdvancedActivity::class.java).get()
        tap(other, "advertising")
        assertEquals(8, result(other))
    }

    @Test
    fun advancedVisibilityFollowsLicenceRemoteConfigLocaleAndFlags() {
        val keys = listOf("exit_confirmation", "no_ads_on_launch", "advertising", "root_domain", "banned_accounts", "show_device_time_for_home")
        // With defaults (no subscription, the shipped remote config, the default locale, an
        // ordinary time region), only the first three entries show.
        assertEquals(listOf(true, true, true, false, false, false), visible(AdvancedActivity::class.java, keys))
        YoModel.billingModel.setSubscription(Subscription("unlimited"))
        config["support_gdpr"] = false
        config["banned_accounts"] = true
        Locale.setDefault(Locale("ru"))
        home.isQuestionableTimeRegion = true
        // With all four changes in place, every entry flips; the test does not tell which
        // condition drives which key.
        assertEquals(listOf(false, false, false, true, true, true), visible(AdvancedActivity::class.java, keys))
    }

    @Test
    fun debugLoadsListsAndSavesOnPause() {
        BuildFlags.isDebug = true
        val controller = open(DebugSettingsActivity::class.java)
        val activity = controller.get()
        assertEquals("Debug", activity.title)
        val minHours = activity.pref<CustomListPreference>("minimal_hours_to_fill_screen")
        // Compared as strings because entryValues holds CharSequences.
        assertEquals((6..24).map { "$it" }, minHours.entryValues.map { "$it" })
        // The default of 12 hours sits at index 6 of 6..24.
        assertEquals(6, minHours.findIndexOfValue(minHours.value))
        // Set as text, this is saved as the Int 20 on pause.
        minHours.value = "20"
        activity.pref<SwitchPreferenceCompat>("nano_monitor").isChecked = true
        controller.pause()
        assertEquals(listOf(20, true), listOf(DebugOptions.minHoursToFillScreen, DebugOptions.isNanoMonitorVisible))
    }

    @Test
    fun debugOnlyEntriesHiddenAndLocationServicesPerStore() {
        val keys = listOf("debug_panel", "do_not_lock_landscapes", "disable_splash_ads", "minimal_hours_to_fill_screen", "geo_location_monitor")
        // With the debug flag off and the Google store, all five entries are hidden.
        assertEquals(List(5) { false }, visible(DebugSettingsActivity::class.java, keys))
        YoModel.store = Store.HUAWEI
        val monitor = open(DebugSettingsActivity::class.java).get().pref<CustomListPreference>("geo_location_monitor")
        assertEquals(true, monitor.isVisible)
        assertEquals(listOf("pure_android", "huawei_fused"), monitor.entryValues.map { "$it" })
        assertEquals("Huawei Fused", monitor.summary)
        // Runs the listener as a user's pick would, which saves the id and updates the summary at
        // once.
        monitor.callChangeListener("pure_android")
        assertEquals(listOf("pure_android", "Pure Android"), listOf(DebugOptions.locationServiceId, monitor.summary))
    }

    @Test
    fun unitsChoosesSystemCopiesItIntoCustomOnChangeAndSavesOnPause() {
        val controller = open(UnitsSettingsActivity::class.java)
        val activity = controller.get()
        assertEquals(listOf("Units", "°C"), listOf(activity.title, activity.pref<Preference>("temperature").summary))
        tap(activity, "unit_system")
        val dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        // Item 4 of this list is Russia.
        assertEquals(listOf("US", "Metric", "UK", "Finland", "Russia"), dialog.items.map { "$it" })
        dialog.clickOnItem(4)
        assertEquals("Russia", activity.pref<Preference>("unit_system").summary)
        // Choosing Russia sets each unit list to that system's units.
        assertEquals(listOf("mps", "mmhg", "location"), listOf("wind_speed", "pressure", "pressure_level").map { activity.pref<ListPreference>(it).value })
        // Changing a single unit switches to Custom: Russia's units are copied into it, and then
        // the temperature is replaced with °F.
        activity.pref<Preference>("temperature").callChangeListener("f")
        assertEquals(listOf("Custom", "°F"), listOf("unit_system", "temperature").map { activity.pref<Preference>(it).summary })
        controller.pause()
        // After the pause, the custom system holds °F plus the m/s, mmHg, km and mm it received
        // from Russia.
        assertEquals("Custom (°F, m/s, mmHg, km, mm)", UnitsFormatter.getSummary())
        assertEquals("location", UnitManager.getCurrentSystem().getPressureLevel())
    }
}
