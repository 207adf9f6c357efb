package units

import i18n.Localization

object UnitsFormatter {
    /**
     * The current unit system's name with its units, e.g. "Metric (°C, km/h, hPa, km, mm)".
     */
    fun getSummary(): String {
        val system = UnitManager.getCurrentSystem()
        // pressureLevel is left out: its value is not a unit and has no label.
        val labels = UnitAspects.ids.filter { it != "pressureLevel" }.map { UnitLabels.labelOf(system.getUnit(it)) }
        return Localization.translate(system.getName()) + " (" + labels.joinToString(", ") + ")"
    }
}
