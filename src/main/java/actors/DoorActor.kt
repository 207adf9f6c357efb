package actors

import geom.Vector3
import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.spine.SpineObject
import yo.lib.mp.gl.landscape.actor.LandscapeActor
import yo.lib.mp.gl.landscape.core.LandscapeView

/**
 * An actor whose body is a Spine object: the door, and the fisherman who goes through it. Each tick
 * moves it by vx, plays its animations and places it on the screen; with zOrderUpdateEnabled the
 * actors of its parent are then drawn from the farthest to the nearest.
 */
class DoorActor(landscapeView: LandscapeView, val content: SpineObject) : LandscapeActor(landscapeView, content) {
    /**
     * Speed along worldX in world units per second; deltaMs is scaled by 0.001, so vx 2 over a 500
     * ms tick moves 1.
     */
    var vx = 0f
    var zOrderUpdateEnabled = false
    private val body = Body(content)

    fun getBody() = body

    override fun tick(deltaMs: Long) {
        worldX += vx * deltaMs * 0.001f
        content.tick(deltaMs)
        val projector = landscapeView.getProjector()
        val point = projector.project(Vector3(worldX, worldY, worldZ))
        x = point.x
        y = point.y
        scale = projector.getScale(worldZ)
        if (zOrderUpdateEnabled) {
            // Children that are not landscape actors sort first, as if farthest, so they stay
            // behind every actor.
            parent?.children?.sortByDescending { (it as? LandscapeActor)?.worldZ ?: Float.MAX_VALUE }
        }
    }

    class Body(private val displayObject: DisplayObject) {
        fun getDisplayObject() = displayObject
    }
}
