package yo.lib.mp.model.location

/**
 * The user's locations; "#home" stands for the home location.
 */
class LocationManager {
    var homeId = "2643743"
    var selectedId: String? = "#home"

    fun resolveHomeId(): String = homeId
}
