package rs.lib.mp.spine

import rs.lib.mp.pixi.DisplayObjectContainer
import spine.SpineSkeleton

/**
 * A loaded Spine skeleton in the display tree; while playing, its animations run on the ticks.
 */
class SpineObject(val skeleton: SpineSkeleton) : DisplayObjectContainer() {
    /**
     * Starts paused: tick does nothing until setPlaying(true).
     */
    private var playing = false

    init {
        addChild(skeleton)
    }

    fun setAnimation(track: Int, name: String, loop: Boolean, mix: Boolean) =
        skeleton.playAnimation(track, name, loop, mix)

    fun setSkin(name: String) {
        skeleton.handle.setSkin(name)
    }

    fun getSkeleton() = skeleton.handle

    fun getState() = skeleton.animState

    fun setPlaying(value: Boolean) {
        playing = value
    }

    fun tick(deltaMs: Long) {
        if (playing) {
            // Milliseconds to seconds: 16 ms ticks advance 0.016 s.
            skeleton.updateSkeleton(deltaMs * 0.001f)
        }
    }
}
