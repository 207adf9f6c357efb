/*
 * Compares two nullable strings, optionally ignoring case; two nulls count as equal.
 */
package util

object StringUtil {
    fun areEqual(a: String?, b: String?, ignoreCase: Boolean = false) = a.equals(b, ignoreCase)
}
