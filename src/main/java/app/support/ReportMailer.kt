/*
 * Builds a one-line diagnostic summary of the current location, license, weather providers,
 * landscape and device, and sends it through an email chooser intent. sendDetailedReport uses that
 * line as the subject and builds a long body from screen data, controller debug info, a trimmed
 * log, location repository JSON, options JSON and every preference; it then also records the
 * report as a non-fatal exception with custom keys. sendSupportEmail uses the same subject with a
 * short translated prompt for the user to fill in. Both read state from the fragment's controller
 * and from global model singletons, so the fragment must be attached to an activity.
 */
package app.support

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.widget.Toast

import controller.AppController

import core.CrashReporter
import core.LogCollector
import core.NumberFormatter

import device.AppInfo
import device.DpiInfo
import device.PreferencesStore

import feature.FeatureManager

import host.HostApp

import i18n.Localization

import java.util.Calendar
import java.util.Locale

import platform.Screen

import rs.lib.mp.json.JsonFormatter
import rs.lib.mp.pixi.DpiIds

import security.LockChecker

import storage.StorageUtil

import time.TimeFormats
import time.TimeUtil

import util.StringUtil

import yo.lib.mp.model.Store
import yo.lib.mp.model.YoModel
import yo.lib.mp.model.landscape.LandscapeInfoCollection
import yo.lib.mp.model.landscape.LandscapeServer
import yo.lib.mp.model.location.Location
import yo.lib.mp.model.location.LocationInfoCollection
import yo.lib.mp.model.location.StationInfo
import yo.lib.mp.model.options.GeneralSettings
import yo.lib.mp.model.server.YoServer

/**
 * Wraps a MainFragment, which supplies both the activity used for intents and toasts and the
 * AppController that holds the current location.
 */
class ReportMailer(
    private val fragment: MainFragment,
) {
    /**
     * Appends space-separated tokens, each only when its condition holds. For example, a free
     * build without a subscription on an auto-detected location yields the version with "f", then
     * manufacturer,model, "A" plus the Android release, the resolved id, the title and " auto".
     */
    private fun buildReport(subject: String): String {
        val controller = getController()
        val version = AppInfo.getVersionName()
        val location: Location = controller.getLocationController().getLocation()
        // checkNotNull throws IllegalStateException when the location has no main id or resolved
        // id, so no report can be built before a location is set.
        val locationId = checkNotNull(location.getMainId())
        val resolvedId = checkNotNull(location.getMainResolvedId())
        val locationInfo = LocationInfoCollection.get(resolvedId)
        val title = locationInfo.formatTitleWithSubtitle()
        val licenseManager = YoModel.licenseManager
        // "f" for free and "u" otherwise, plus "s" only when the license is both
        // subscription-powered and unlimited, giving for example "us".
        var flavor = if (YoModel.isFree()) "f" else "u"
        if (licenseManager.isSubscriptionPowered && licenseManager.isUnlimited) {
            flavor += "s"
        }
        var message = Localization.translate("YoWindow Report") + " " +
            "$version$flavor" +
            " ${Build.MANUFACTURER}," + Build.MODEL +
            " A" + Build.VERSION.RELEASE +
            " $resolvedId" +
            " $title"
        if (locationInfo.isAutoDetected) {
            message += " auto"
        }
        if (YoModel.store == Store.HUAWEI) {
            message += " hms"
        }
        if ("weather.example" == YoModel.rootDomain) {
            message += " weather.example"
        }
        if (LockChecker.isLocked()) {
            message += " ilocked"
        }
        // When the forecast provider and the current provider match one of the fixed id pairs
        // checked below, a single provider token is appended. Otherwise the ids are written as
        // key=value pairs. For example, current "a" and forecast "b" add " forecast=b" to the
        // message first, and then arrowsPart adds "  current=a".
        var arrowsPart: String? = null
        val locationManager = YoModel.locationManager
        // findSelectedProviderId can return null, which the null checks below handle by omitting
        // that pair.
        val currentProviderId = locationManager.findSelectedProviderId(locationId, "current")
        val forecastProviderId = locationManager.findSelectedProviderId(locationId, "forecast")
        if ("foreca" == forecastProviderId) {
            if ("foreca" == currentProviderId) {
                arrowsPart = " foreca"
            } else if ("foreca-nowcasting" == currentProviderId) {
                arrowsPart = " foreca-nowcasting"
            }
        }
        if (arrowsPart == null) {
            arrowsPart = " "
            if (currentProviderId != null) {
                arrowsPart += " current=$currentProviderId"
            }
            if (forecastProviderId != null) {
                message += " forecast=$forecastProviderId"
            }
        }
        message += arrowsPart

        val stationInfo: StationInfo? = locationInfo.getStationInfo()
        if (stationInfo != null) {
            message += " station=${stationInfo.id}"
        }
        message += " ${YoServer.getServerName()}"
        // " SD" marks an install on external storage as StorageUtil reports it.
        if (StorageUtil.isOnSdCard(getActivity())) {
            message += " SD"
        }
        // " !t" is added when FeatureManager is unavailable or its config is disabled.
        if (!FeatureManager.isAvailable() || !FeatureManager.config.isEnabled) {
            message += " !t"
        }
        message += " n=${GeneralSettings.getActivitySessionCount()}"
        val landscapeName: String
        val landscapeManager = YoModel.landscapeManager
        val targetLandscapeId = landscapeManager.findLandscapeIdForLocationId(locationId)
        val resolvedLandscapeId = landscapeManager.resolveLandscapeId(targetLandscapeId)
        // One fixed landscape id adds nothing. Otherwise: "#random" gives "#random/" plus the
        // short id of the resolved landscape, a URL landscape gives "#" plus its short id, and an
        // installed landscape gives its manifest name. A missing info or manifest gives "picture
        // landscape".
        if (!StringUtil.areEqual(targetLandscapeId, "com.yowindow.village")) {
            if ("#random" == targetLandscapeId) {
                landscapeName = "#random/" + LandscapeServer.getShortId(resolvedLandscapeId)
            } else if (LandscapeServer.isLandscapeUrl(resolvedLandscapeId)) {
                landscapeName = "#" + LandscapeServer.getShortId(resolvedLandscapeId)
            } else {
                val info = LandscapeInfoCollection.getOrNull(resolvedLandscapeId)
                landscapeName = if (info != null) {
                    val manifest = info.manifest
                    if (manifest != null) {
                        // Throws IllegalStateException when the manifest exists but has no name.
                        checkNotNull(manifest.name)
                    } else {
                        "picture landscape"
                    }
                } else {
                    "picture landscape"
                }
            }
            message += " $landscapeName"
        }
        // Coordinates are formatted to four decimals, so latitude 55.75580 and longitude 37.61730
        // become " 55.7558,37.6173".
        if (locationManager.isGeoLocationEnabled) {
            val geoLocationInfo = locationManager.getGeoLocationInfo()
            message += " " + NumberFormatter.format(geoLocationInfo.getLatitude(), "%.4f") + "," +
                NumberFormatter.format(geoLocationInfo.getLongitude(), "%.4f")
        }
        return message
    }

    /**
     * The body is built in a fixed order: screen info, controller debug info, the optional log,
     * location repository, locations, options and preferences. The same text goes to the mail
     * intent and to the crash reporter.
     */
    fun sendDetailedReport() {
        val locationManager = YoModel.locationManager
        val location = getController().getLocationController().getLocation()
        val locationInfo = LocationInfoCollection.get(checkNotNull(location.getMainResolvedId()))
        val subject = buildReport("Android detailed report")
        Calendar.getInstance(Locale.getDefault())[Calendar.DST_OFFSET]
        val timeFormatter = TimeFormats.getDefault()
        val time = TimeUtil.getNow()
        TimeUtil.toLocalTime(time, locationInfo.timeZone)
        timeFormatter.format(time)
        // Integer division turns epoch milliseconds into whole minutes, and % 60 keeps the minute
        // of the hour. For example, 3,723,000 ms gives 62 minutes, which gives 2.
        val minuteOfHour = kotlin.math.floor((time / 60000L).toDouble()).toInt() % 60
        // Masking keeps only the screen size bits of screenLayout, which are the small, normal,
        // large or xlarge constant values.
        val screenLayoutSize = fragment.requireActivity().resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        // trimIndent drops the blank first and last lines and the shared leading spaces of the
        // embedded indents, which leaves one key=value line per field.
        val screenInfo = (
            "\n            \n            store=" + YoModel.store +
                "\n            sdk_int=" + Build.VERSION.SDK_INT +
                "\n            serverUrl=" + YoServer.getServerUrl() +
                "\n            \n            density=" + AppInfo.getDensity() +
                ", screenLayoutSize=" + screenLayoutSize +
                ", dpi=" + AppInfo.getDpi() +
                ", dpiId=" + DpiIds.getIds()[DpiInfo.getDpiIndex()] +
                ", screen: " + Screen.getWidth() + "x" + Screen.getHeight() +
                ", clientId: " + GeneralSettings.getClientId() +
                "\n            \n            \n            \n            "
            ).trimIndent()
        var message = screenInfo + fragment.getController().debugInfo
        if (LogCollector.isEnabled) {
            var limitedLog = LogCollector.text
            // Only the last 100000 characters of the log are sent
            if (limitedLog.length > 100000) {
                // For a 150,000-character log, start is 50,000, so the last 100,000 characters are
                // kept and prefixed with "[cut]".
                val start = kotlin.math.max(0, limitedLog.length - 100000)
                limitedLog = limitedLog.substring(start, start + 100000)
                limitedLog = "[cut]" + limitedLog
            }
            message += "\nlog...\n" + limitedLog
        }
        // The repository JSON goes under a "LocationManager..." header, with trimIndent applied in
        // the same way as the screen block.
        message += (
            "\n            LocationManager...\n            " +
                locationManager.repository.formatJson() + "\n            "
            ).trimIndent()
        message += "Locations...\n" +
            LocationInfoCollection
        val options = YoModel.options
        // Options are serialized to JSON and then passed through JsonFormatter before being
        // appended.
        message += JsonFormatter.format(options.writeJson())
        val prefs = PreferencesStore.getPreferences().all
        message += "\nPrefs...\n"
        for (key in prefs.keys) {
            // Prepending "" turns every value into a string, so a null preference value is written
            // as "null".
            val value = "" + prefs[key]
            message += "$key=$value\n"
        }
        // ACTION_SENDTO with "mailto:" data restricts the chooser to email handlers. The
        // recipient, subject and body travel as extras.
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.setType("message/rfc822")
        intent.setData(Uri.parse("mailto:"))
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("android@mail.example"))
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, message)
        // When no activity can handle the chooser, a short toast is shown instead of letting the
        // exception propagate.
        try {
            fragment.startActivity(Intent.createChooser(intent, "Send mail..."))
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(getActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT).show()
        }
        // The report is also attached to a non-fatal error
        CrashReporter.setCustomKey("clientId", GeneralSettings.getClientId())
        CrashReporter.setCustomKey("subject", subject)
        CrashReporter.setCustomKey("text", message)
        // The exception is created but never thrown. It is recorded as non-fatal together with the
        // custom keys set above, whether or not a mail app was opened.
        CrashReporter.recordException(IllegalStateException("report"))
    }

    /**
     * The subject is the same summary line that buildReport produces. The body is a translated
     * heading and a request for details, which the user completes in the mail app.
     */
    fun sendSupportEmail() {
        val subject = buildReport("YoWindow Report")
        val report = Localization.translate("YoWindow Weather") + "\n" +
            Localization.translate("What exactly went wrong?") + " " +
            Localization.translate("We need a maximum of details.") + "\n"
        val lang = Localization.getLanguage(Localization.getLocale())
        // Only UI languages "en" and "ru" skip the extra line naming the languages support can
        // answer in.
        val supportedLang = StringUtil.areEqual(lang, "en") || StringUtil.areEqual(lang, "ru")
        val texts = if (supportedLang) report else report + "We speak English and Russian.\n"
        val finalText = texts + "\n"
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.setType("message/rfc822")
        intent.setData(Uri.parse("mailto:"))
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("support@mail.example"))
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, finalText)
        try {
            val chooserTitle = Localization.translate("Send mail") + "..."
            fragment.startActivity(Intent.createChooser(intent, chooserTitle))
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(getActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * requireActivity throws IllegalStateException when the fragment is not attached.
     */
    private fun getActivity(): Activity {
        return fragment.requireActivity()
    }

    private fun getController(): AppController {
        return fragment.getController()
    }
}
