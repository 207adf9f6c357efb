/*
 * Presents an "Advanced" settings screen in an activity that puts its fragment in
 * android.R.id.content. The nested fragment inflates R.xml.advanced_settings, sets which entries
 * are visible, translates their titles, and then copies the current GeneralOptions and
 * DebugOptions values into the switches. On pause, the switch states are written back and
 * YoModel.options.apply() is called. The one exception is the device-time switch, which writes its
 * option as soon as it changes. Clicks on action entries do one of three things: finish the
 * activity with a result code, switch the server domain, or open BlockedCommentersActivity.
 */
package yo.host.ui.options

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import java.util.Locale
import util.StringUtil
import i18n.Localization
import prefs.SettingsFragmentBase
import p9.IntentExtras
import app.AppHolder
import base.FragmentHostActivity
import y9.RemoteFlags
import yo.app.R
import yo.host.ui.options.comments.BlockedCommentersActivity
import yo.lib.mp.model.YoModel
import yo.lib.mp.model.location.LocationInfo
import yo.lib.mp.model.location.LocationInfoCollection
import yo.lib.mp.model.options.DebugOptions
import yo.lib.mp.model.options.GeneralOptions
import app.support.DomainSwitcher

class AdvancedActivity : FragmentHostActivity<Fragment>(
    AppHolder.instance.themeId,
    android.R.id.content
) {
    override fun doCreate(savedInstanceState: Bundle?) {
        title = Localization.translate("Advanced")
    }

    override fun createFragment(savedInstanceState: Bundle?): Fragment {
        return AdvancedSettingsFragment()
    }

    class AdvancedSettingsFragment : SettingsFragmentBase() {

        /**
         * This sends changes of show_device_time_for_home to onShowDeviceTimeChanged, so that
         * option is stored as soon as the switch is toggled; saveOptions never writes it.
         */
        private val changeListener =
            Preference.OnPreferenceChangeListener { p, o -> this.onShowDeviceTimeChanged(p, o) }

        /**
         * Every setter runs before the single YoModel.options.apply() at the end, so the whole
         * batch is applied once. Each findPreference(...)!! throws if its key is missing from the
         * inflated XML.
         */
        private fun saveOptions() {
            val havingFun: SwitchPreferenceCompat = findPreference("fun")!!
            val gc = GeneralOptions
            gc.haveFun.isEnabled = havingFun.isChecked
            val exitConfirmation: SwitchPreferenceCompat = findPreference("exit_confirmation")!!
            gc.toShowExitConfirmation = exitConfirmation.isChecked
            val skipInterstitial: SwitchPreferenceCompat = findPreference("no_ads_on_launch")!!
            gc.toSkipPostSplashInterstitial = skipInterstitial.isChecked
            val animatePhotoLandscapes: SwitchPreferenceCompat = findPreference("animate_photo_landscapes")!!
            gc.toAnimatePhotoLandscapes = animatePhotoLandscapes.isChecked
            val tomorrowVisible: SwitchPreferenceCompat = findPreference("tomorrow_visible")!!
            DebugOptions.isTomorrowVisible = tomorrowVisible.isChecked
            YoModel.options.apply()
        }

        private fun loadOptions() {
            val havingFun: SwitchPreferenceCompat = findPreference("fun")!!
            val gc = GeneralOptions
            havingFun.isChecked = gc.haveFun.isEnabled
            val exitConfirmation: SwitchPreferenceCompat = findPreference("exit_confirmation")!!
            exitConfirmation.isChecked = gc.toShowExitConfirmation
            val skipInterstitial: SwitchPreferenceCompat = findPreference("no_ads_on_launch")!!
            skipInterstitial.isChecked = gc.toSkipPostSplashInterstitial
            val advertising: Preference = findPreference("advertising")!!
            advertising.onPreferenceClickListener = this
            val tomorrowVisible: SwitchPreferenceCompat = findPreference("tomorrow_visible")!!
            tomorrowVisible.isChecked = DebugOptions.isTomorrowVisible
            val animatePhotoLandscapes: SwitchPreferenceCompat = findPreference("animate_photo_landscapes")!!
            animatePhotoLandscapes.isChecked = gc.toAnimatePhotoLandscapes
            val showDeviceTimeForHome: SwitchPreferenceCompat = findPreference("show_device_time_for_home")!!
            // Home is resolved to an id through the location manager, and that id is looked up in
            // LocationInfoCollection to get its time-region flag.
            val homeInfo: LocationInfo = LocationInfoCollection.get(YoModel.locationManager.resolveHomeId())
            // The switch appears only if home is a questionable time region or the user has
            // already stored a choice. Example: home not questionable and no stored value (null)
            // gives a hidden switch. The checked state defaults to the region flag, and any stored
            // choice overrides it. Example: questionable home with stored false gives a visible,
            // unchecked switch.
            val toShowDeviceTime = homeInfo.isQuestionableTimeRegion || gc.toShowDeviceTimeZoneForHome != null
            showDeviceTimeForHome.isVisible = toShowDeviceTime
            showDeviceTimeForHome.isChecked = homeInfo.isQuestionableTimeRegion
            val toShowDeviceTimeForHome = gc.toShowDeviceTimeZoneForHome
            if (toShowDeviceTimeForHome != null) {
                showDeviceTimeForHome.isChecked = toShowDeviceTimeForHome
            }
            showDeviceTimeForHome.onPreferenceChangeListener = changeListener

            // Visibility depends on the license, remote config and locale, not on the values set
            // above.
            updateVisibility()

            val domainOption: Preference = findPreference("root_domain")!!
            domainOption.onPreferenceClickListener = this
            // The safe call means a missing send_report entry is left without a click listener
            // instead of throwing.
            val sendReport = findPreference<Preference>("send_report")
            sendReport?.onPreferenceClickListener = this

            val blockedAccounts: Preference = findPreference("blocked_accounts")!!
            blockedAccounts.onPreferenceClickListener = this

            val bannedAccounts: Preference = findPreference("banned_accounts")!!
            bannedAccounts.onPreferenceClickListener = this
        }

        /**
         * Most entries depend on the license. Exit confirmation appears only for free users, the
         * interstitial skip also needs the remote post-splash setting, and advertising also needs
         * the "support_gdpr" remote flag. Example: a free user with support_gdpr false sees exit
         * confirmation but not advertising.
         */
        private fun updateVisibility() {
            val licenseManager = YoModel.licenseManager
            val exitConfirmation: Preference = findPreference("exit_confirmation")!!
            exitConfirmation.isVisible = licenseManager.isFree

            val skipInterstitial: Preference = findPreference("no_ads_on_launch")!!
            skipInterstitial.isVisible = licenseManager.isFree &&
                    YoModel.remoteConfig.toShowPostSplashInterstitial()

            val advertising: Preference = findPreference("advertising")!!
            advertising.isVisible = licenseManager.isFree &&
                    YoModel.remoteConfig.getBoolean("support_gdpr")


            val tomorrowVisible: Preference = findPreference("tomorrow_visible")!!
            tomorrowVisible.isVisible =  true

            val animatePhotoLandscapes: Preference = findPreference("animate_photo_landscapes")!!
            animatePhotoLandscapes.isVisible =
                YoModel.remoteConfig.getBoolean("photo_landscape_magic_parallax")

            val lang = Locale.getDefault().language
            // The server option is shown only when the default locale's language normalizes to
            // "ru".
            val isRuLocale = "ru" == Localization.normalize(lang)
            val domainOption: Preference = findPreference("root_domain")!!
            domainOption.isVisible = isRuLocale

            val blockedAccounts: Preference = findPreference("blocked_accounts")!!
            blockedAccounts.isVisible = true

            val bannedAccounts: Preference = findPreference("banned_accounts")!!
            // Whether shadow-banned accounts appear is controlled remotely through
            // RemoteFlags.bannedAccounts.
            bannedAccounts.isVisible = RemoteFlags.bannedAccounts
        }

        /**
         * The XML must be inflated first, because every later findPreference depends on it.
         * checkNotNull throws IllegalStateException for a missing key. Options are loaded last,
         * once visibility and titles are set.
         */
        override fun onCreatePreferences(savedInstanceState: Bundle?) {
            addPreferencesFromResource(R.xml.advanced_settings)

            updateVisibility()

            val havingFun: Preference = checkNotNull(findPreference("fun"))
            havingFun.title = Localization.translate("I want to have fun")
            havingFun.summary = Localization.translate("Enable surprises")

            val exitConfirmation: Preference = checkNotNull(findPreference("exit_confirmation"))
            exitConfirmation.title = Localization.translate("Exit confirmation")

            val skipInterstitial: Preference = checkNotNull(findPreference("no_ads_on_launch"))
            skipInterstitial.title = Localization.translate("Disable ads on app launch")

            val animatePhotoLandscapes: Preference = checkNotNull(findPreference("animate_photo_landscapes"))
            animatePhotoLandscapes.title = Localization.translate("Animate photo-landscapes")

            val advertising: Preference = checkNotNull(findPreference("advertising"))
            advertising.title = Localization.translate("Advertising")

            val domainOption: Preference = checkNotNull(findPreference("root_domain"))
            domainOption.title = Localization.translate("Server")

            val blockedAccounts: Preference = checkNotNull(findPreference("blocked_accounts"))
            blockedAccounts.title = Localization.translate("Blocked accounts")

            val bannedAccounts: Preference = checkNotNull(findPreference("banned_accounts"))
            bannedAccounts.title = Localization.translate("Shadow-banned accounts")

            val sendReport: Preference = checkNotNull(findPreference("send_report"))
            sendReport.title = Localization.translate("Send report")

            val showDeviceTimeForHome: Preference = checkNotNull(findPreference("show_device_time_for_home"))
            showDeviceTimeForHome.title = Localization.translate("Show device time for home location")

            loadOptions()
        }

        /**
         * Returns true for the five action keys it handles and false for any other key, so
         * unhandled clicks fall through to default preference handling.
         */
        override fun onPreferenceClick(preference: Preference): Boolean {
            val key = preference.key

            val activity = requireActivity()

            return when {
                StringUtil.areEqual("send_report", key, true) -> {
                    // The activity finishes with result code 5 (8 for advertising below), leaving
                    // the follow-up action to whoever launched it.
                    activity.setResult(5)
                    activity.finish()
                    true
                }
                StringUtil.areEqual("root_domain", key, true) -> {
                    DomainSwitcher.switchDomain(requireContext())
                    true
                }
                StringUtil.areEqual("advertising", key, true) -> {
                    activity.setResult(8)
                    activity.finish()
                    return true
                }
                StringUtil.areEqual("blocked_accounts", key, true) -> {
                    startActivity(Intent(requireActivity(), BlockedCommentersActivity::class.java))
                    return true
                }
                // Opens the same activity as blocked_accounts; the only difference is the
                // IntentExtras key/value extra.
                StringUtil.areEqual("banned_accounts", key, true) -> {
                    val intent = Intent(requireActivity(), BlockedCommentersActivity::class.java)
                    intent.putExtra(IntentExtras.key, IntentExtras.value)
                    startActivity(intent)
                    return true
                }
                else -> false
            }
        }

        /**
         * Options are saved before super.onPause, so they are stored every time the screen leaves
         * the foreground, including when a click finishes the activity.
         */
        override fun onPause() {
            saveOptions()
            super.onPause()
        }

        /**
         * Accepts every change by returning true. The device-time switch has its own listener,
         * changeListener, assigned in loadOptions.
         */
        override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
            return true
        }

        private fun onShowDeviceTimeChanged(p: Preference, v: Any): Boolean {
            // A switch preference delivers its new value as a Boolean; any other type would throw
            // ClassCastException here. Returning true lets the switch keep the new checked state.
            GeneralOptions.toShowDeviceTimeZoneForHome = v as Boolean
            return true
        }
    }
}
