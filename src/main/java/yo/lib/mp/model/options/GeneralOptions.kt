/*
 * General switches held in memory, saved and restored by Options; SwitchOption wraps one mutable
 * flag in an object that the val keeps fixed.
 */
package yo.lib.mp.model.options

class SwitchOption(var isEnabled: Boolean)

object GeneralOptions {
    val parallax = SwitchOption(true)
    var isImmersiveMode = false
    val haveFun = SwitchOption(true)
    var toShowExitConfirmation = true
    var toSkipPostSplashInterstitial = false
    var toAnimatePhotoLandscapes = true

    /**
     * Null until the user has chosen.
     */
    var toShowDeviceTimeZoneForHome: Boolean? = null
}
