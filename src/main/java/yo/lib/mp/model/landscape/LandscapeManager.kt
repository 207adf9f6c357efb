package yo.lib.mp.model.landscape

/**
 * The landscape shown for each location: one the user chose, or the default one.
 */
class LandscapeManager {
    private val landscapeIdByLocationId = mutableMapOf<String, String>()

    /**
     * The server landscape that "#random" currently shows.
     */
    var randomLandscapeId = DEFAULT_ID

    /**
     * A location with no choice gets the default landscape.
     */
    fun findLandscapeIdForLocationId(locationId: String): String = landscapeIdByLocationId[locationId] ?: DEFAULT_ID

    fun setLandscapeIdForLocationId(locationId: String, landscapeId: String) {
        landscapeIdByLocationId[locationId] = landscapeId
    }

    /**
     * Only "#random" is resolved; any other id, even an unknown one, passes through unchanged.
     */
    fun resolveLandscapeId(landscapeId: String): String = if (landscapeId == RANDOM_ID) randomLandscapeId else landscapeId

    fun resolveLandscapeIdForLocationId(locationId: String): String =
        resolveLandscapeId(findLandscapeIdForLocationId(locationId))

    companion object {
        const val DEFAULT_ID = "com.yowindow.village"
        // Not a real landscape id; resolveLandscapeId swaps it for randomLandscapeId.
        const val RANDOM_ID = "#random"
    }
}
