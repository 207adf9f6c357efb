package feature

import yo.lib.mp.model.YoModel

/**
 * The feature flag that the remote config switches.
 */
object FeatureManager {
    class Config(val isEnabled: Boolean)

    val config: Config
        get() = Config(YoModel.remoteConfig.getBoolean("feature_enabled"))

    /**
     * True when the remote config has the key at all, whatever its value.
     */
    fun isAvailable() = YoModel.remoteConfig.values.containsKey("feature_enabled")
}
