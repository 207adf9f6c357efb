package yo.lib.mp.model.location

import org.json.JSONObject

/**
 * The user's locations; "#home" stands for the home location, which comes with the app as data.
 */
class LocationManager {
    var homeId: String
    /**
     * Starts on the "#home" placeholder, which resolveId turns into homeId.
     */
    var selectedId: String? = "#home"

    /**
     * True while the home location follows the device's position.
     */
    var isGeoLocationEnabled = false
    val repository = LocationRepository()

    init {
        // Read at construction; a missing resource or a missing "id" throws.
        val text = LocationManager::class.java.getResourceAsStream("/location/home.json")!!
            .reader(Charsets.UTF_8).use { it.readText() }
        val json = JSONObject(text)
        homeId = json.getString("id")
        // The home info is filled here, before anything can read it.
        LocationInfoCollection.get(homeId).readJson(json)
    }

    fun resolveHomeId(): String = homeId

    /**
     * Only "#home" maps to another id.
     */
    fun resolveId(id: String): String = if (id == HOME_ID) resolveHomeId() else id

    /**
     * The weather provider the user chose for this location and kind ("current", "forecast"), or
     * null for the default one.
     */
    fun findSelectedProviderId(locationId: String, kind: String): String? =
        repository.selectedProviders[resolveId(locationId)]?.get(kind)

    /**
     * The home location as the device's position last placed it.
     */
    fun getGeoLocationInfo(): LocationInfo = LocationInfoCollection.get(resolveHomeId())

    companion object {
        const val HOME_ID = "#home"
    }
}
