package landscapecontext

/**
 * The weather at the landscape's place; NaN while unknown.
 */
class Weather {
    /**
     * Degrees Celsius.
     */
    var temperature = Float.NaN

    /**
     * Metres per second.
     */
    var windSpeed = Float.NaN
}
