package yo.lib.mp.gl.landscape.actor

import rs.lib.mp.pixi.DisplayObjectContainer
import yo.lib.mp.gl.landscape.core.LandscapeView

/**
 * A part of the landscape placed in its world; its content is the container given to it.
 */
open class LandscapeActor(protected val landscapeView: LandscapeView, val container: DisplayObjectContainer) :
    DisplayObjectContainer() {
    var worldX = 0f
    var worldY = 0f
    var worldZ = 0f

    /**
     * The distance from the viewer, for the haze; NaN while unknown.
     */
    var distance = Float.NaN

    init {
        // The content is a child from construction, so it is drawn and moved with the actor.
        addChild(container)
    }

    /**
     * Does nothing by default; subclasses override it to act each frame.
     */
    open fun tick(deltaMs: Long) {
    }
}
