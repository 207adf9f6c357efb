/*
 * Debug switches held in memory; Options writes them to the debug section of its stored JSON and
 * restores them from it.
 */
package yo.lib.mp.model.options

object DebugOptions {
    class Parallax(var isPanelVisible: Boolean)

    var isDebugMode = false
    var isTomorrowVisible = false
    var isNanoMonitorVisible = false
    var isFpsCounterVisible = false
    var isPanelVisible = false
    val parallax = Parallax(false)
    var isVisibilityVisible = false
    var isLandscapesLockingDisabled = false
    var isSplashAdsDisabled = false
    var minHoursToFillScreen = 12
    var locationServiceId: String? = null
}
