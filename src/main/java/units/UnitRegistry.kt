package units

/**
 * The units offered for each aspect, in the order the lists show them.
 */
class UnitRegistry {
    /**
     * pressureLevel has no entry, so findUnits throws for it.
     */
    private val units = mapOf(
        "temperature" to listOf("c", "f"),
        "wind_speed" to listOf("mps", "kph", "mph", "knot"),
        "pressure" to listOf("hpa", "mbar", "mmhg", "inhg"),
        "distance" to listOf("km", "mile"),
        "rain_rate" to listOf("mm", "in")
    )

    /**
     * Unit ids as keys, their labels as values.
     */
    fun findUnits(aspectId: String): Map<String, String> =
        units.getValue(aspectId).associateWith { UnitLabels.labelOf(it) }

    companion object {
        /**
         * One shared instance; the table it serves never changes.
         */
        val instance = UnitRegistry()
    }
}
