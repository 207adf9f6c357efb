/*
 * Each method passes the stored native pointer to the matching NativeSpineProvider call, fetching
 * the provider every time. The object holds no state but that pointer, which comes from
 * AnimationState's setAnimation or addAnimation.
 */
package spine

import core.NativeSpineProvider

/**
 * One native track entry: an animation playing or waiting on a track.
 */
class AnimationTrack(private val pointer: Long) {
    fun setAlpha(value: Float) {
        NativeSpineProvider.get().spineTrackSetAlpha(pointer, value)
    }

    fun setTimeScale(value: Float) {
        NativeSpineProvider.get().spineTrackSetTimeScale(pointer, value)
    }

    fun setMixDuration(value: Float) {
        NativeSpineProvider.get().spineTrackSetMixDuration(pointer, value)
    }

    fun isComplete() = NativeSpineProvider.get().spineTrackIsComplete(pointer)

    fun getTrackTime() = NativeSpineProvider.get().spineTrackGetTime(pointer)
}
