package yo.lib.mp.model.location

import org.json.JSONObject

/**
 * What the location manager stores: the weather providers chosen per location id and kind.
 */
class LocationRepository {
    val selectedProviders = mutableMapOf<String, MutableMap<String, String>>()

    fun formatJson(): String {
        val providers = JSONObject()
        for ((locationId, kinds) in selectedProviders) {
            // Gives {"selectedProviders": {locationId: {kind: providerId}}}.
            providers.put(locationId, JSONObject(kinds as Map<*, *>))
        }
        return JSONObject().put("selectedProviders", providers).toString()
    }
}
