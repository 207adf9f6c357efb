/*
 * Passes the stored pointer to NativeSpineProvider: setDefaultMix sets the crossfade for pairs
 * without their own, and setMix sets it for one pair by name.
 */
package spine

import core.NativeSpineProvider

/**
 * The native crossfade durations between animations.
 */
class MixState(private val pointer: Long) {
    fun setDefaultMix(duration: Float) {
        NativeSpineProvider.get().spineMixSetDefault(pointer, duration)
    }

    fun setMix(from: String, to: String, duration: Float) {
        NativeSpineProvider.get().spineMixSet(pointer, from, to, duration)
    }
}
