/*
 * Drives the village landscape's pumpkin through its day and night behaviour in a Robolectric run.
 * Each test starts the landscape, moves the sun through the shared context and taps the pumpkin's
 * global position. It then reads back the sounds that the context's sound engine recorded, and the
 * visibility and colour of the pumpkin's "night" and "day" children. The crash reporter's
 * exception list is cleared before and after each test, so any report asserted on comes from that
 * test alone.
 */
package app.pumpkin

import app.village.VillageLandscape
import config.BuildFlags
import core.CrashReporter
import landscapecontext.LandscapeContextDelta
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rs.lib.mp.color.ColorTransformUtil
import rs.lib.mp.event.DeltaEvent
import rs.lib.mp.pixi.DisplayObjectContainer
import rs.lib.mp.pixi.MpPixiRenderer
import rs.lib.mp.pixi.Point
import yo.lib.mp.gl.landscape.core.Landscape

@RunWith(RobolectricTestRunner::class)
class PumpkinActorTest {
    private val landscape = VillageLandscape(MpPixiRenderer())
    private val context = landscape.context
    /**
     * The pumpkin and its night layer are looked up by name when the test instance is built, so a
     * renamed child fails every test before its body runs.
     */
    private val pumpkin = landscape.view.container.getChildByNameOrNull("pumpkin") as PumpkinActor
    private val night = pumpkin.container.getChildByNameOrNull("night")!!

    @Before
    fun setUp() {
        CrashReporter.exceptions.clear()
    }

    @After
    fun tearDown() {
        // eventsAfterDisposeAreIgnored turns debug on, and switching it off here keeps later tests
        // running with it off.
        BuildFlags.isDebug = false
        CrashReporter.exceptions.clear()
    }

    /**
     * The elevation is only written to the time of day; the change event flagged as a light change
     * is what the pumpkin is tested to react to.
     */
    private fun setSun(elevation: Float) {
        context.timeOfDay.sunElevation = elevation
        context.onChange.dispatch(DeltaEvent("change", LandscapeContextDelta(light = true)))
    }

    /**
     * Presses at the pumpkin's local origin in global coordinates, shifted by dx, and releases 2
     * px further right at the same height.
     */
    private fun tap(dx: Float = 0f) {
        val p = pumpkin.localToGlobal(Point())
        landscape.view.dispatchMotion("down", p.x + dx, p.y)
        landscape.view.dispatchMotion("up", p.x + dx + 2, p.y)
    }

    private fun lastPlayed() = context.soundEngine.played.last()

    @Test
    fun pumpkinBarksByDayAndGlowsAtNight() {
        landscape.start()
        assertFalse(night.isVisible)
        // near the edge of the 40 px image, outside the 30 dp minimum
        tap(17f)
        // By day a tap plays one of four bark sounds, and which one is not fixed, so only
        // membership in the list is checked.
        assertTrue(lastPlayed().name in listOf("yolib/dog-05", "yolib/dog-06", "yolib/dog-08", "yolib/dog-10"))
        // x is 0.7 of the width: pan 0.4
        assertEquals(0.4f, lastPlayed().pan, 1e-4f)
        // 0.1 times the app's volume, 0.5
        assertEquals(0.05f, lastPlayed().volume)

        setSun(-20f)
        assertTrue(night.isVisible)
        val glow = (night as DisplayObjectContainer).getChildByNameOrNull("innerGlow")!!
        // Two 100 ms ticks give different glow alpha values, showing that the night glow keeps
        // animating rather than being set once.
        landscape.tick(100)
        val alpha = glow.alpha
        landscape.tick(100)
        assertNotEquals(alpha, glow.alpha)

        // At night a tap plays the light switch and hides the night layer.
        tap()
        assertEquals("yolib/light_switch_1", lastPlayed().name)
        assertFalse(night.isVisible)
    }

    @Test
    fun tapTogglesTheLightOnlyAtNightAndItCarriesOver() {
        landscape.start()
        setSun(-20f)
        tap()
        assertFalse(night.isVisible)
        setSun(30f)
        tap()
        assertTrue(lastPlayed().name.startsWith("yolib/dog-"))
        // The light stays off across the following day: at -10 the night layer is still hidden
        // until the next tap shows it, which makes two switch sounds in total.
        setSun(-10f)
        assertFalse(night.isVisible)
        tap()
        assertTrue(night.isVisible)
        assertEquals(2, context.soundEngine.played.count { it.name == "yolib/light_switch_1" })
    }

    @Test
    fun distanceFallsBackToCameraThenTo1000WithAReport() {
        landscape.start()
        val expected = ColorTransformUtil.create()
        // With the village camera the distance is 12000, which is passed as 12000 / 1000 = 12.
        context.computeColorTransform(expected, 12000f / 1000f)
        assertArrayEquals(expected, pumpkin.container.getChildByNameOrNull("day")!!.getColorTransform(), 0f)
        assertTrue(CrashReporter.exceptions.isEmpty())

        // a landscape without a camera
        val bare = Landscape("bare", MpPixiRenderer())
        val other = PumpkinActor(bare.view)
        bare.view.container.addChild(other)
        bare.start()
        // A landscape built without a camera yields a NaN distance, so the pumpkin reports exactly
        // one exception and its day layer then uses the transform computed for 1000.
        assertEquals("distance is NaN", CrashReporter.exceptions.single().message)
        bare.context.computeColorTransform(expected, 1000f)
        assertArrayEquals(expected, other.container.getChildByNameOrNull("day")!!.getColorTransform(), 0f)
    }

    @Test
    fun eventsAfterDisposeAreIgnored() {
        BuildFlags.isDebug = true
        landscape.start()
        // disposed while a change is being dispatched: the pumpkin still hears that one
        val bare = Landscape("bare", MpPixiRenderer())
        // This listener is registered before the pumpkin is added, so it disposes the landscape
        // during the same dispatch that the pumpkin also handles.
        bare.context.onChange.add { bare.dispose() }
        val other = PumpkinActor(bare.view)
        bare.view.container.addChild(other)
        bare.start()
        bare.context.onChange.dispatch(DeltaEvent("change", LandscapeContextDelta(all = true)))
        assertTrue(other.isDisposed())

        // Once the village is disposed, neither a light change nor a tap produces any sound.
        landscape.dispose()
        setSun(-20f)
        tap()
        assertTrue(context.soundEngine.played.isEmpty())
    }
}
