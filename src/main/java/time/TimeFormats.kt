/*
 * Returns a new short time format for the default locale.
 */
package time

import java.text.DateFormat

object TimeFormats {
    fun getDefault(): DateFormat = DateFormat.getTimeInstance(DateFormat.SHORT)
}
