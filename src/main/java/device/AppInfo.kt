/*
 * Reads the version and screen density of the running application, so it works only after
 * AppHolder.onCreate has run.
 */
package device

import app.AppHolder

object AppInfo {
    private val app get() = AppHolder.instance

    fun getVersionName(): String = app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: ""

    fun getDensity() = app.resources.displayMetrics.density

    fun getDpi() = app.resources.displayMetrics.densityDpi
}
