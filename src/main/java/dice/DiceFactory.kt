package dice

import util.RandomSource

object DiceFactory {
    /**
     * roll(2) sums two faces, 0 to 10; a count of 0 or less gives 0.
     */
    fun create(source: RandomSource) = Dice(source)
}

/**
 * Six-sided dice with faces 0 to 5.
 */
class Dice(private val source: RandomSource) {
    /**
     * The sum of the faces of the given number of dice.
     */
    fun roll(count: Int) = (1..count).sumOf { source.nextInt(6) }
}
