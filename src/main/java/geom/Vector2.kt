package geom

import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.sqrt

/**
 * A 2D vector; Vector2(v) has both components v. add, sub, mul and normalized give new vectors,
 * normalize and limit change this one.
 */
class Vector2(var x: Float = 0f, var y: Float = x) {
    fun add(v: Vector2) = Vector2(x + v.x, y + v.y)

    fun sub(v: Vector2) = Vector2(x - v.x, y - v.y)

    fun mul(s: Float) = Vector2(x * s, y * s)

    fun dot(v: Vector2) = x * v.x + y * v.y

    fun lengthSquared() = dot(this)

    fun length() = sqrt(lengthSquared())

    fun normalize() {
        val length = length()
        // A zero vector stays zero rather than dividing by 0.
        if (length > 0f) {
            x /= length
            y /= length
        }
    }

    fun normalized() = Vector2(x, y).also { it.normalize() }

    /**
     * The angle between this vector and the horizontal axis in radians, 0 to PI/2, whichever way
     * it points.
     */
    fun angle() = atan2(abs(y), abs(x))

    /**
     * Shortens this vector to the given length if it is longer.
     */
    fun limit(max: Float) {
        val length = length()
        if (length > max) {
            // (6, 8) has length 10; limit(5) makes it (3, 4); angle() of (-3, 3) is PI/4.
            x = x * max / length
            y = y * max / length
        }
    }
}
