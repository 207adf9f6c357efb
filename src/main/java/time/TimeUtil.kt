package time

import java.util.TimeZone

object TimeUtil {
    /**
     * Wall-clock milliseconds since 1970; jumps if the clock is set.
     */
    fun getNow() = System.currentTimeMillis()

    /**
     * The time shifted by the zone's offset at that moment.
     */
    fun toLocalTime(time: Long, timeZone: String): Long = time + TimeZone.getTimeZone(timeZone).getOffset(time)
}
