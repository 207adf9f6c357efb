/*
 * Turns the general, debug and sound options into one JSON object with a section for each, and
 * sets them back field by field. writeJson reads the in-memory singletons, apply stores the JSON
 * text under the options key, and read parses that text and assigns each value. Every key that
 * writeJson writes is read back under the same name, so a key renamed in one must be renamed in
 * the other.
 */
package yo.lib.mp.model.options

import device.PreferencesStore
import org.json.JSONObject

/**
 * The user's options; apply() stores them as JSON in the preferences and read() brings them back
 * when the app starts.
 */
object Options {
    fun writeJson(): JSONObject {
        // A null time-zone choice is left out of the object, since JSONObject.put with a null
        // value removes the key; read turns that absence back into null.
        val general = JSONObject()
            .put("parallax", GeneralOptions.parallax.isEnabled)
            .put("immersiveMode", GeneralOptions.isImmersiveMode)
            .put("haveFun", GeneralOptions.haveFun.isEnabled)
            .put("exitConfirmation", GeneralOptions.toShowExitConfirmation)
            .put("skipPostSplashInterstitial", GeneralOptions.toSkipPostSplashInterstitial)
            .put("animatePhotoLandscapes", GeneralOptions.toAnimatePhotoLandscapes)
            .put("showDeviceTimeZoneForHome", GeneralOptions.toShowDeviceTimeZoneForHome)
        val d = DebugOptions
        // locationServiceId follows the same null rule as the time-zone choice.
        val debug = JSONObject()
            .put("debugMode", d.isDebugMode)
            .put("tomorrowVisible", d.isTomorrowVisible)
            .put("nanoMonitorVisible", d.isNanoMonitorVisible)
            .put("fpsCounterVisible", d.isFpsCounterVisible)
            .put("panelVisible", d.isPanelVisible)
            .put("parallaxPanelVisible", d.parallax.isPanelVisible)
            .put("visibilityVisible", d.isVisibilityVisible)
            .put("landscapesLockingDisabled", d.isLandscapesLockingDisabled)
            .put("splashAdsDisabled", d.isSplashAdsDisabled)
            .put("minHoursToFillScreen", d.minHoursToFillScreen)
            .put("locationServiceId", d.locationServiceId)
        // The volume goes in as a Double and read converts it back to Float; a Float such as 0.5
        // survives that round trip unchanged.
        val sound = JSONObject().put("volume", SoundOptions.volume.toDouble())
        return JSONObject().put("general", general).put("debug", debug).put("sound", sound)
    }

    fun apply() {
        PreferencesStore.getPreferences().edit().putString("options", writeJson().toString()).apply()
    }

    fun read() {
        // With nothing stored, read returns at once and every default stays; stored text that is
        // not JSON throws JSONException.
        val json = JSONObject(PreferencesStore.getPreferences().getString("options", null) ?: return)
        // A missing section or key throws JSONException midway, leaving the fields before it
        // already assigned.
        val general = json.getJSONObject("general")
        GeneralOptions.parallax.isEnabled = general.getBoolean("parallax")
        GeneralOptions.isImmersiveMode = general.getBoolean("immersiveMode")
        GeneralOptions.haveFun.isEnabled = general.getBoolean("haveFun")
        GeneralOptions.toShowExitConfirmation = general.getBoolean("exitConfirmation")
        GeneralOptions.toSkipPostSplashInterstitial = general.getBoolean("skipPostSplashInterstitial")
        GeneralOptions.toAnimatePhotoLandscapes = general.getBoolean("animatePhotoLandscapes")
        // opt gives null for the key that writeJson leaves out when no choice was made, so the
        // unset state survives the round trip.
        GeneralOptions.toShowDeviceTimeZoneForHome = general.opt("showDeviceTimeZoneForHome") as Boolean?
        val debug = json.getJSONObject("debug")
        val d = DebugOptions
        d.isDebugMode = debug.getBoolean("debugMode")
        d.isTomorrowVisible = debug.getBoolean("tomorrowVisible")
        d.isNanoMonitorVisible = debug.getBoolean("nanoMonitorVisible")
        d.isFpsCounterVisible = debug.getBoolean("fpsCounterVisible")
        d.isPanelVisible = debug.getBoolean("panelVisible")
        d.parallax.isPanelVisible = debug.getBoolean("parallaxPanelVisible")
        d.isVisibilityVisible = debug.getBoolean("visibilityVisible")
        d.isLandscapesLockingDisabled = debug.getBoolean("landscapesLockingDisabled")
        d.isSplashAdsDisabled = debug.getBoolean("splashAdsDisabled")
        d.minHoursToFillScreen = debug.getInt("minHoursToFillScreen")
        d.locationServiceId = debug.opt("locationServiceId") as String?
        SoundOptions.volume = json.getJSONObject("sound").getDouble("volume").toFloat()
    }
}
