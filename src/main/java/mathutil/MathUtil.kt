/*
 * Clamps floats into a range and interpolates linearly from a at t 0 to b at t 1.
 */
package mathutil

object MathUtil {
    fun clamp(value: Float, min: Float, max: Float) = value.coerceIn(min, max)

    fun lerp(a: Float, b: Float, t: Float) = a + (b - a) * t
}
