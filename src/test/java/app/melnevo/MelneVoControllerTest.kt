/*
 * Tests under Robolectric how the controller drives the landscape's sounds through a
 * LandscapeContext whose sound engine records its loops and the sounds it played. change() fires
 * the context's change event with a delta. The tests check which loops play and how loud, when the
 * brook pauses, which deltas cause an update, and that nothing sounds before start, while disabled
 * or after dispose.
 */
package app.melnevo

import app.village.VillageLandscape
import audio.SoundEngine
import landscapecontext.LandscapeContext
import landscapecontext.LandscapeContextDelta
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rs.lib.mp.event.DeltaEvent
import rs.lib.mp.pixi.MpPixiRenderer
import org.robolectric.shadows.ShadowSystemClock
import wind.WindModel
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MelneVoControllerTest {
    private val context = LandscapeContext()
    private val controller = MelneVoController(context, WindModel(context))

    /**
     * single throws unless exactly one loop has that asset name.
     */
    private fun SoundEngine.loop(name: String) = loops.single { it.name == "yolib/$name" }

    private fun change(delta: LandscapeContextDelta) {
        context.onChange.dispatch(DeltaEvent("change", delta))
    }

    private fun setTemperature(value: Float) {
        context.weather.temperature = value
        // Writing the field alone changes nothing until a weather delta is dispatched.
        change(LandscapeContextDelta(weather = context.weather))
    }

    @Test
    fun landscapePlaysBrookAndWind() {
        val landscape = VillageLandscape(MpPixiRenderer())
        val engine = landscape.context.soundEngine
        // The wind is set before start, so the first update already sees 10 m/s.
        landscape.context.weather.windSpeed = 10f
        landscape.start()
        assertFalse(engine.loop("brook_loop_1.ogg").isPaused)
        // the sounds' own volumes times the app's volume, 0.5
        assertEquals(0.2f, engine.loop("brook_loop_1.ogg").volume)
        assertFalse(engine.loop("wind_loop_1.ogg").isPaused)
        // This matches WindSound's rule: 0.6 × 10/20 = 0.3, halved by the volume 0.5 to 0.15.
        assertEquals(0.15f, engine.loop("wind_loop_1.ogg").volume, 1e-6f)

        landscape.dispose()
        assertTrue(engine.loops.isEmpty())
    }

    @Test
    fun brookPausesAtMinus2AndKeepsItsVolume() {
        controller.start()
        val brook = context.soundEngine.loop("brook_loop_1.ogg")
        setTemperature(-1.9f)
        assertFalse(brook.isPaused)
        // -2 itself pauses the brook, and pausing leaves its volume unchanged.
        setTemperature(-2f)
        assertTrue(brook.isPaused)
        assertEquals(0.2f, brook.volume)
        // NaN is not at or below -2, so unknown weather keeps the brook playing.
        setTemperature(Float.NaN)
        assertFalse(brook.isPaused)
    }

    @Test
    fun onlyFullLocationAndWeatherChangesUpdate() {
        controller.start()
        val brook = context.soundEngine.loop("brook_loop_1.ogg")
        context.weather.temperature = -10f
        // A light-only delta must not update, so -10 does not pause the brook yet.
        change(LandscapeContextDelta(light = true))
        assertFalse(brook.isPaused)
        change(LandscapeContextDelta(location = true))
        assertTrue(brook.isPaused)
        context.weather.temperature = 5f
        // all counts as a full change, so 5 degrees resumes the brook.
        change(LandscapeContextDelta(all = true))
        assertFalse(brook.isPaused)
    }

    @Test
    fun nothingBeforeStartWhileDisabledOrAfterDispose() {
        // a warm night, when frogs croak
        context.timeOfDay.sunElevation = -20f
        setTemperature(15f)
        // Before start, every loop is paused and silent, and nothing has been played.
        assertTrue(context.soundEngine.loops.all { it.isPaused && it.volume == 0f })
        assertTrue(context.soundEngine.played.isEmpty())
        controller.start()
        assertEquals(1, context.soundEngine.played.size)
        controller.setEnabled(false)
        // 11 seconds is past the 10-second gap between croaks, so only the disabled state keeps
        // the count at 1.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11))
        setTemperature(15f)
        assertEquals(1, context.soundEngine.played.size)
        controller.dispose()
        assertTrue(context.soundEngine.loops.isEmpty())
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11))
        // After dispose, a change plays nothing.
        setTemperature(15f)
        assertEquals(1, context.soundEngine.played.size)
    }
}
