package spine

import core.NativeSpineProvider

/**
 * The native animation state of a skeleton: its tracks, each playing an animation and holding
 * others in line.
 */
class AnimationState(private val pointer: Long) {
    /**
     * Replaces what the track plays now; the returned entry tunes it.
     */
    fun setAnimation(track: Int, name: String, loop: Boolean) =
        AnimationTrack(NativeSpineProvider.get().spineStateSetAnimation(pointer, track, name, loop))

    /**
     * Queues after the track's current entry; delay is seconds.
     */
    fun addAnimation(track: Int, name: String, loop: Boolean, delay: Float) =
        AnimationTrack(NativeSpineProvider.get().spineStateAddAnimation(pointer, track, name, loop, delay))

    fun setTrackTime(track: Int, time: Float) {
        NativeSpineProvider.get().spineStateSetTrackTime(pointer, track, time)
    }

    /**
     * Moves the track's time on by the given seconds and sets its mix duration.
     */
    fun addTrackTime(track: Int, time: Float, mixDuration: Float) {
        NativeSpineProvider.get().spineStateAddTrackTime(pointer, track, time, mixDuration)
    }

    /**
     * Scales time for all tracks of this state.
     */
    fun setTimeScale(value: Float) {
        NativeSpineProvider.get().spineStateSetTimeScale(pointer, value)
    }
}
