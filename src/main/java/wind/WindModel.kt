package wind

import landscapecontext.LandscapeContext

/**
 * The wind that blows in the landscape.
 */
class WindModel(private val context: LandscapeContext) {
    /**
     * Metres per second; calm while the weather is unknown.
     */
    val speed: Float
        get() = context.weather.windSpeed.takeUnless { it.isNaN() } ?: 0f
}
