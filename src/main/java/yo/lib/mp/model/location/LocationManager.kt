package yo.lib.mp.model.location

/**
 * The user's locations; "#home" stands for the home location.
 */
class LocationManager {
    var homeId = "2643743"
    var selectedId: String? = "#home"

    /**
     * True while the home location follows the device's position.
     */
    var isGeoLocationEnabled = false
    val repository = LocationRepository()

    fun resolveHomeId(): String = homeId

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
