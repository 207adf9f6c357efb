package yo.lib.mp.model.location

import org.json.JSONObject
import yo.lib.mp.model.YoModel

class LocationInfo(val id: String) {
    /**
     * True where the region's official time zone is disputed, so the device's time may differ.
     */
    var isQuestionableTimeRegion = false
    /**
     * Until readJson: the name is the id, the zone is UTC and the coordinates are 0, 0.
     */
    var name = id
    var subtitle: String? = null
    var timeZone = "UTC"
    private var latitude = 0.0
    private var longitude = 0.0
    private var stationInfo: StationInfo? = null

    /**
     * The home location is detected while geolocation is on.
     */
    val isAutoDetected: Boolean
        get() = YoModel.locationManager.let { it.isGeoLocationEnabled && it.resolveHomeId() == id }

    fun getLatitude() = latitude

    fun getLongitude() = longitude

    /**
     * The weather station that reports the current weather here, if any.
     */
    fun getStationInfo() = stationInfo

    /**
     * E.g. name "Paris" and subtitle "France" give "Paris, France".
     */
    fun formatTitleWithSubtitle(): String = if (subtitle == null) name else "$name, $subtitle"

    fun readJson(json: JSONObject) {
        // name, timeZone, latitude and longitude are required; a missing one throws after the
        // fields before it are already set.
        name = json.getString("name")
        // An absent or empty subtitle, or station, becomes null.
        subtitle = json.optString("subtitle").ifEmpty { null }
        timeZone = json.getString("timeZone")
        isQuestionableTimeRegion = json.optBoolean("questionableTimeRegion")
        latitude = json.getDouble("latitude")
        longitude = json.getDouble("longitude")
        stationInfo = json.optString("station").ifEmpty { null }?.let { StationInfo(it) }
    }

    override fun toString() = "$id ${formatTitleWithSubtitle()}, timeZone=$timeZone, station=${stationInfo?.id}"
}
