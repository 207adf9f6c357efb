// Stand-in for the device that plays sounds: it keeps the loops that are open and the one-shots
// played, with their volume, pan, rate and paused state, instead of playing them.
package audio

class SoundEngine {
    class Stream(val name: String, var volume: Float, val pan: Float) {
        var rate = 1f
        var isPaused = false
    }

    val loops = mutableListOf<Stream>()
    val played = mutableListOf<Stream>()

    /**
     * The device's mute: while it is on, nothing is heard.
     */
    var isMuted = false

    fun openLoop(name: String) = Stream(name, 0f, 0f).also {
        it.isPaused = true
        loops.add(it)
    }

    fun closeLoop(stream: Stream) {
        loops.remove(stream)
    }

    fun play(name: String, volume: Float, pan: Float) {
        if (isMuted) return
        played.add(Stream(name, volume, pan))
    }
}
