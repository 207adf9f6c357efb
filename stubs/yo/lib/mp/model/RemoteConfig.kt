// Replacement for the remote config server: it answers from the defaults file shipped with the
// app, remote_config_defaults.json; a test may put other values into `values`.
package yo.lib.mp.model

import app.AppHolder
import org.json.JSONObject

class RemoteConfig {
    val values: MutableMap<String, Any> = run {
        val text = RemoteConfig::class.java.getResourceAsStream("/remote_config_defaults.json")!!
            .reader(Charsets.UTF_8).use { it.readText() }
        val json = JSONObject(text)
        json.keys().asSequence().associateWith { json.get(it) }.toMutableMap()
    }

    fun getBoolean(key: String) = values[key] as? Boolean ?: false

    /**
     * A release newer than this install is announced by its version code.
     */
    fun isNewReleaseAvailable(): Boolean {
        val app = AppHolder.instance
        @Suppress("DEPRECATION")
        val versionCode = app.packageManager.getPackageInfo(app.packageName, 0).versionCode
        return (values["latest_version_code"] as Number).toInt() > versionCode
    }

    fun toShowPostSplashInterstitial() = getBoolean("show_post_splash_interstitial")
}
