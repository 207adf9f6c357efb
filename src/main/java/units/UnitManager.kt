package units

import device.PreferencesStore
import org.json.JSONObject

/**
 * The preset unit systems and the custom one; the selection and the custom units are kept in the
 * preferences.
 */
object UnitManager {
    private val aspects = UnitAspects.ids

    /**
     * Units pair with aspects by position; zip drops surplus ids, and an aspect with no id is left
     * out of the map.
     */
    private fun preset(id: String, name: String, vararg unitIds: String) =
        UnitSystem(id, name, aspects.zip(unitIds).toMap().toMutableMap())

    private val systems = listOf(
        preset("us", "US", "f", "mph", "inhg", "mile", "in", "sea"),
        preset("metric", "Metric", "c", "kph", "hpa", "km", "mm", "sea"),
        preset("uk", "UK", "c", "mph", "mbar", "mile", "mm", "sea"),
        preset("finland", "Finland", "c", "mps", "hpa", "km", "mm", "sea"),
        preset("russia", "Russia", "c", "mps", "mmhg", "km", "mm", "location")
    ).associateBy { it.getId() } + ("custom" to loadCustom())

    /**
     * Until the user edits a unit, custom holds the metric units.
     */
    private fun loadCustom(): UnitSystem {
        // Stored keys overwrite these defaults; an aspect absent from the stored JSON keeps its
        // metric unit.
        val custom = preset("custom", "Custom", "c", "kph", "hpa", "km", "mm", "sea")
        val json = JSONObject(PreferencesStore.getPreferences().getString("units_custom", null) ?: return custom)
        for (aspectId in json.keys()) {
            custom.setUnit(aspectId, json.getString(aspectId))
        }
        return custom
    }

    fun getSystem(id: String): UnitSystem = systems.getValue(id)

    /**
     * Falls back to metric when nothing is selected; an unknown stored id throws.
     */
    fun getCurrentSystem() = getSystem(PreferencesStore.getPreferences().getString("unit_system", null) ?: "metric")

    fun selectSystem(id: String) {
        PreferencesStore.getPreferences().edit().putString("unit_system", id).apply()
    }
}
