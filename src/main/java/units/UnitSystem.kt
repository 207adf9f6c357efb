package units

import device.PreferencesStore
import org.json.JSONObject

/**
 * A unit per aspect; the pressure level ("sea" or "location") is kept as the pressureLevel aspect.
 */
class UnitSystem(private val id: String, private val name: String, private val units: MutableMap<String, String>) {
    fun getId() = id

    fun getName() = name

    /**
     * Throws for an aspect this system has no unit for.
     */
    fun getUnit(aspectId: String): String = units.getValue(aspectId)

    fun setUnit(aspectId: String, unitId: String) {
        units[aspectId] = unitId
    }

    fun getPressureLevel() = getUnit("pressureLevel")

    fun setPressureLevel(level: String) = setUnit("pressureLevel", level)

    fun save() {
        // Stored under "units_" plus the id; UnitManager reads back only "units_custom".
        PreferencesStore.getPreferences().edit().putString("units_$id", JSONObject(units).toString()).apply()
    }
}
