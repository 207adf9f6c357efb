package landscapecontext

import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

object SunPosition {
    /**
     * The sun's height above the horizon in degrees at the time (ms since 1970) and place, from
     * the low-precision solar coordinates of the Astronomical Almanac (about 0.01 degrees).
     */
    fun elevation(timeMs: Long, latitude: Double, longitude: Double): Float {
        // Days since the J2000.0 epoch, which falls 10957.5 days after the Unix epoch.
        val d = timeMs / 86400000.0 - 10957.5
        val g = Math.toRadians(357.529 + 0.98560028 * d)
        val l = Math.toRadians(280.459 + 0.98564736 * d + 1.915 * sin(g) + 0.020 * sin(2 * g))
        val e = Math.toRadians(23.439 - 0.00000036 * d)
        val declination = asin(sin(e) * sin(l))
        val rightAscension = atan2(cos(e) * sin(l), cos(l))
        // Local sidereal time, with east longitude positive, less right ascension; a negative
        // remainder only feeds cos.
        val hourAngle = Math.toRadians((280.46061837 + 360.98564736629 * d + longitude) % 360) - rightAscension
        val lat = Math.toRadians(latitude)
        return Math.toDegrees(asin(sin(lat) * sin(declination) + cos(lat) * cos(declination) * cos(hourAngle))).toFloat()
    }
}
