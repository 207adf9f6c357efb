package rs.lib.mp.color

/**
 * Each call returns a new array, so callers may change it.
 */
object ColorTransformUtil {
    /**
     * A colour transform that changes nothing: multipliers 1, offsets 0.
     */
    fun create() = floatArrayOf(1f, 1f, 1f, 1f, 0f, 0f, 0f, 0f)
}
