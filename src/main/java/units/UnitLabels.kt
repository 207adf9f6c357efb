/*
 * Maps each unit id to the short label shown for it; labelOf throws NoSuchElementException for an
 * id missing from the map.
 */
package units

object UnitLabels {
    private val labels = mapOf(
        "c" to "°C", "f" to "°F",
        "mps" to "m/s", "kph" to "km/h", "mph" to "mph", "knot" to "knots",
        "hpa" to "hPa", "mbar" to "mbar", "mmhg" to "mmHg", "inhg" to "inHg",
        "km" to "km", "mile" to "mi",
        "mm" to "mm", "in" to "in"
    )

    fun labelOf(unitId: String): String = labels.getValue(unitId)
}
