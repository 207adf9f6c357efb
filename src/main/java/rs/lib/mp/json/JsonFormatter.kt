/*
 * Writes the JSON object as text, indented by two spaces per level.
 */
package rs.lib.mp.json

import org.json.JSONObject

object JsonFormatter {
    fun format(json: JSONObject): String = json.toString(2)
}
