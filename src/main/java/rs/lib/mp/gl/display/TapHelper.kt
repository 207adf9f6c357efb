/*
 * attach hooks a listener onto the target's onMotion. Each "down" is remembered, and the next
 * event of any other type is measured against it and then clears it, so every tap needs a fresh
 * down. dispose unhooks the listener and drops both target and callback.
 */
package rs.lib.mp.gl.display

import display.ScreenDensity
import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.pixi.InteractionEvent
import kotlin.math.abs

/**
 * Turns a "down" and an "up" on the object, no more than 10 dp apart, into a tap.
 */
class TapHelper {
    interface Callback {
        fun handle(event: InteractionEvent)
    }

    private var target: DisplayObject? = null
    private var callback: Callback? = null
    private var downEvent: InteractionEvent? = null

    /**
     * Kept as one lambda instance so dispose can remove the very listener that attach added.
     */
    private val motionListener = { event: InteractionEvent? -> onMotion(event!!) }

    fun attach(target: DisplayObject, callback: Callback) {
        this.target = target
        this.callback = callback
        target.onMotion.add(motionListener)
    }

    fun dispose() {
        target?.onMotion?.remove(motionListener)
        target = null
        callback = null
    }

    private fun onMotion(event: InteractionEvent) {
        if (event.type == "down") {
            downEvent = event
            return
        }
        val down = downEvent ?: return
        downEvent = null
        // Ten times the density scale, e.g. 30 at scale 3; both axes must stay within it.
        val slop = 10 * ScreenDensity.getScale()
        if (abs(event.x - down.x) <= slop && abs(event.y - down.y) <= slop) {
            callback?.handle(event)
        }
    }
}
