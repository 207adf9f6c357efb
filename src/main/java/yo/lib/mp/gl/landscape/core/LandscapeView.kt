package yo.lib.mp.gl.landscape.core

import android.content.res.Resources
import landscapecontext.LandscapeContext
import rs.lib.mp.pixi.DisplayObjectContainer
import rs.lib.mp.pixi.DisplayUtil
import rs.lib.mp.pixi.InteractionEvent
import rs.lib.mp.pixi.Point

class LandscapeView(val landscape: Landscape, val context: LandscapeContext) {
    val container = DisplayObjectContainer()
    var isDisposed = false
        private set

    private var camera: Camera? = null

    /**
     * The view fills the screen's width, in pixels.
     */
    fun getViewportWidth() = Resources.getSystem().displayMetrics.widthPixels.toFloat()

    /**
     * Computed once, at construction: a later change of screen width does not move the centre.
     */
    private val projector = Projector(centerX = getViewportWidth() / 2)

    fun getProjector() = projector

    fun hasCamera() = camera != null

    /**
     * Throws IllegalStateException while no camera is set; check hasCamera() first.
     */
    fun getCamera() = checkNotNull(camera)

    fun setCamera(value: Camera?) {
        camera = value
    }

    /**
     * Delivers a pointer event ("down" or "up") at a point of the view to the topmost interactive
     * object there.
     */
    fun dispatchMotion(type: String, x: Float, y: Float) {
        // When no object is hit, the event is dropped.
        val target = DisplayUtil.hitTest(container, Point(x, y)) ?: return
        target.onMotion.dispatch(InteractionEvent(type, x, y))
    }

    fun dispose() {
        // The flag is set before the container goes, so it is already true while the container is
        // being disposed.
        isDisposed = true
        container.dispose()
    }
}
