package timer

import android.os.SystemClock

/**
 * The sounds' clock: milliseconds since it was made.
 */
class SoundTimer {
    /**
     * Uptime stops during deep sleep, so time asleep is not counted.
     */
    private val startMs = SystemClock.uptimeMillis()

    fun getElapsedMs() = SystemClock.uptimeMillis() - startMs
}
