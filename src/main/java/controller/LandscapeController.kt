/*
 * Keeps at most one landscape, replaced by load when the selected location's landscape id changes,
 * which also forgets the running surprise. A main-thread Handler reposts the frame runnable every
 * 16 ms between resume and pause; each frame passes the elapsed time to the renderer's ticker and
 * the landscape, renders it, and recomputes the sun's elevation when a new minute of uptime
 * begins.
 */
package controller

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import app.village.VillageLandscape
import landscapecontext.LandscapeContextDelta
import landscapecontext.SunPosition
import rs.lib.mp.event.DeltaEvent
import rs.lib.mp.pixi.MpPixiRenderer
import yo.lib.mp.gl.landscape.core.Landscape
import time.TimeUtil
import yo.lib.mp.model.YoModel
import yo.lib.mp.model.location.LocationInfoCollection

/**
 * Loads the landscape of the selected location and ticks it about 60 times a second while the
 * screen is resumed.
 */
class LandscapeController(private val renderer: MpPixiRenderer) {
    var landscape: Landscape? = null
        private set
    private val surpriseController = SurpriseController(this)
    private val handler = Handler(Looper.getMainLooper())
    private var lastTickMs = 0L

    private val frame = object : Runnable {
        override fun run() {
            val now = SystemClock.uptimeMillis()
            // Compares minute buckets: with lastTickMs 59990 and now 60006 the buckets are 0 and
            // 1, so the light is updated at that frame only.
            if (now / LIGHT_MS != lastTickMs / LIGHT_MS) {
                updateLight()
            }
            // The delta is measured rather than assumed, so a late frame passes 40 instead of 16.
            renderer.ticker.deltaMs = now - lastTickMs
            landscape?.tick(now - lastTickMs)
            landscape?.render()
            lastTickMs = now
            // Reposting after the work keeps at most one frame pending; pause and resume remove it
            // first.
            handler.postDelayed(this, FRAME_MS)
        }
    }

    fun getSurpriseController() = surpriseController

    /**
     * Replaces the landscape when the selected location now shows another one.
     */
    fun load() {
        val locationId = checkNotNull(YoModel.locationManager.selectedId)
        val landscapeId = YoModel.landscapeManager.resolveLandscapeIdForLocationId(locationId)
        // With the same id the running landscape and its state are kept.
        if (landscape?.id == landscapeId) {
            return
        }
        landscape?.dispose()
        surpriseController.runningId = null
        val next = if (landscapeId == VillageLandscape.ID) VillageLandscape(renderer) else Landscape(landscapeId, renderer)
        landscape = next
        // The light is set before start, so the landscape begins with the current sun.
        updateLight()
        next.start()
    }

    /**
     * Gives the landscape the sun's height over the selected location now.
     */
    private fun updateLight() {
        val context = landscape?.context ?: return
        val info = LocationInfoCollection.get(YoModel.locationManager.resolveId(checkNotNull(YoModel.locationManager.selectedId)))
        context.timeOfDay.sunElevation = SunPosition.elevation(TimeUtil.getNow(), info.getLatitude(), info.getLongitude())
        context.onChange.dispatch(DeltaEvent("change", LandscapeContextDelta(light = true)))
    }

    /**
     * Enables the village's sounds and brings the landscape up to date with options changed
     * meanwhile.
     */
    fun resume() {
        (landscape as? VillageLandscape)?.melneVo?.setEnabled(true)
        landscape?.context?.onChange?.dispatch(DeltaEvent("change", LandscapeContextDelta(all = true)))
        // Resetting the last tick time keeps the first delta after a pause from covering the
        // paused time.
        lastTickMs = SystemClock.uptimeMillis()
        // Removing first keeps a repeated resume from running two frame loops.
        handler.removeCallbacks(frame)
        handler.postDelayed(frame, FRAME_MS)
    }

    fun pause() {
        handler.removeCallbacks(frame)
        (landscape as? VillageLandscape)?.melneVo?.setEnabled(false)
    }

    fun dispose() {
        pause()
        landscape?.dispose()
        landscape = null
    }

    companion object {
        private const val FRAME_MS = 16L
        private const val LIGHT_MS = 60000L
    }
}
