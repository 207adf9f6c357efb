package yo.lib.sound

import yo.lib.mp.gl.sound.SoundContext
import kotlin.random.Random

/**
 * The pond's frogs: on nights warmer than 10 degrees a frog croaks on an update, at most once in
 * 10 seconds of the context's timer.
 */
class PondSoundController(private val context: SoundContext) {
    /**
     * MIN_VALUE marks no croak yet, so the first warm-night update croaks at once.
     */
    private var lastCroakMs = Long.MIN_VALUE

    fun update() {
        val timer = context.timer ?: return
        val landscapeContext = context.landscapeContext
        // Written as !(t > 10) so a NaN temperature also returns.
        if (!landscapeContext.timeOfDay.isNight() || !(context.temperature > 10f)) return
        val now = timer.getElapsedMs()
        if (lastCroakMs != Long.MIN_VALUE && now - lastCroakMs < 10_000) return
        lastCroakMs = now
        // One of frog_1..frog_3 at volume 0.2; the last argument is random in -1 up to 1.
        landscapeContext.getSoundManager()?.play("yolib/frog_${Random.nextInt(1, 4)}", 0.2f, Random.nextFloat() * 2 - 1)
    }
}
