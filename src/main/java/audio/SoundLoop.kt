package audio

import yo.lib.mp.model.options.SoundOptions

/**
 * A sound that repeats on the engine. It starts paused; the volume (times the app's volume) and
 * rate set take effect on update().
 */
class SoundLoop(private val engine: SoundEngine, name: String) {
    private var stream: SoundEngine.Stream? = engine.openLoop(name)
    private var volume = 0f
    private var playbackRate = 1f

    fun setVolume(value: Float) {
        volume = value
    }

    fun setPlaybackRate(value: Float) {
        playbackRate = value
    }

    fun update() {
        val stream = stream ?: return
        // Volume 0.5 with the app's volume 0.8 plays at 0.4; a changed app volume applies on the
        // next update().
        stream.volume = volume * SoundOptions.volume
        stream.rate = playbackRate
    }

    fun setPaused(value: Boolean) {
        stream?.isPaused = value
    }

    fun dispose() {
        // A second dispose() does nothing.
        stream?.let { engine.closeLoop(it) }
        stream = null
    }
}
