package landscapecontext

import audio.SoundEngine
import audio.SoundManager
import rs.lib.mp.event.Event
import rs.lib.mp.event.Signal
import kotlin.math.exp

/**
 * The conditions the landscape shows: time of day, weather, and the sound engine it plays on. Who
 * changes them dispatches a DeltaEvent with a LandscapeContextDelta on onChange.
 */
class LandscapeContext {
    val onChange = Signal<Event>()
    val soundEngine = SoundEngine()
    private val soundManager = SoundManager(soundEngine)
    val timeOfDay = TimeOfDay()
    val weather = Weather()

    fun getSoundManager(): SoundManager? = soundManager

    /**
     * Puts into ct the colour of an object at the distance (metres): lit by daylight, or with
     * kind "light" by its own light, and veiled by the haze of the air between.
     */
    fun computeColorTransform(ct: FloatArray, distance: Float, kind: String? = null) {
        val daylight = timeOfDay.getDaylight()
        // Share of colour lost to haze: 0 at 0 m, about 0.63 at 5000 m.
        val haze = 1 - exp(-distance / HAZE_DISTANCE)
        // A light keeps full strength in the dark; only haze dims it.
        val multiplier = (if (kind == "light") 1f else daylight) * (1 - haze)
        // E.g. 5000 m by day: multiplier 0.37, offset 0.51.
        val offset = daylight * haze * HAZE_LEVEL
        for (i in 0..2) {
            ct[i] = multiplier
            ct[i + 4] = offset
        }
        // Alpha is never changed: multiplier 1, offset 0.
        ct[3] = 1f
        ct[7] = 0f
    }

    companion object {
        /**
         * Metres at which the haze hides 63% of an object's colour.
         */
        private const val HAZE_DISTANCE = 5000f

        /**
         * The haze's brightness in daylight, 0..1.
         */
        private const val HAZE_LEVEL = 0.8f
    }
}
