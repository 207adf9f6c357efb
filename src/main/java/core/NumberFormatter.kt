/*
 * Formats with US conventions, so the decimal mark is always a dot.
 */
package core

import java.util.Locale

object NumberFormatter {
    fun format(value: Double, pattern: String) = String.format(Locale.US, pattern, value)
}
