package landscapecontext

/**
 * What changed in the landscape context: everything, the location, the light, or the weather
 * (the new one).
 */
class LandscapeContextDelta(
    val all: Boolean = false,
    val location: Boolean = false,
    val light: Boolean = false,
    val weather: Weather? = null,
)
