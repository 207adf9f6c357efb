package landscapecontext

/**
 * Daylight is 0.67 at sunrise, 0.33 when night starts, and floors at 0.2 below -8.4 degrees.
 */
class TimeOfDay {
    /**
     * The sun's height above the horizon in degrees; NaN while unknown, which counts as day.
     */
    var sunElevation = Float.NaN

    /**
     * Night starts when the sun is 6 degrees below the horizon, at the end of civil twilight.
     */
    fun isNight() = sunElevation < -6f

    /**
     * The share of daylight: 1 with the sun 6 degrees up or higher, down to 0.2 at night.
     */
    fun getDaylight() = if (sunElevation.isNaN()) 1f else ((sunElevation + 12f) / 18f).coerceIn(0.2f, 1f)
}
