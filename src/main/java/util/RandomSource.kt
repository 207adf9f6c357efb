package util

import kotlin.random.Random

/**
 * Where random numbers come from; the default one is seeded by the clock.
 */
class RandomSource(private val random: Random) {
    /**
     * until must be positive; the result lies in 0 until it.
     */
    fun nextInt(until: Int) = random.nextInt(until)

    companion object {
        private val default = RandomSource(Random.Default)

        fun getDefault() = default
    }
}
