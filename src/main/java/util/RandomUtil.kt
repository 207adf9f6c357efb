/*
 * Returns a random array element; an empty array throws, as nextInt(0) rejects a zero bound.
 */
package util

import kotlin.random.Random

object RandomUtil {
    fun <T> pick(items: Array<T>): T = items[Random.nextInt(items.size)]
}
