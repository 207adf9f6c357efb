package yo.lib.mp.gl.landscape.core

import geom.Vector2
import geom.Vector3

/**
 * A pinhole camera over the landscape: at height cameraHeight above the ground at x = 0, z = 0,
 * looking along z; the world's x = 0 is at screen x centerX and the horizon at screen y horizonY.
 * Screen y grows downwards.
 */
class Projector(
    private val focalLength: Float = 1000f,
    private val cameraHeight: Float = 100f,
    private val centerX: Float,
    private val horizonY: Float = 200f
) {
    /**
     * worldZ must be non-zero; e.g. z = 500 gives 1000 / 500 = 2.
     */
    fun getScale(worldZ: Float) = focalLength / worldZ

    /**
     * A point at camera height lands on the horizon; ground (y = 0) at z = 1000 lands at screen y
     * 300.
     */
    fun project(p: Vector3) =
        Vector2(centerX + p.x * getScale(p.z), horizonY + (cameraHeight - p.y) * getScale(p.z))

    /**
     * This and screenYToWorldY invert project for a known depth.
     */
    fun screenXToWorldX(x: Float, worldZ: Float) = (x - centerX) / getScale(worldZ)

    fun screenYToWorldY(y: Float, worldZ: Float) = cameraHeight - (y - horizonY) / getScale(worldZ)

    /**
     * The depth of the ground point seen at screen y.
     */
    fun screenYToWorldZ(y: Float) = focalLength * cameraHeight / (y - horizonY)
}
