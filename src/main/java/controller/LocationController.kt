package controller

import org.json.JSONObject
import yo.lib.mp.model.YoModel
import yo.lib.mp.model.location.Location
import yo.lib.mp.model.location.LocationInfoCollection

/**
 * The main screen's location. The home location comes with the app as data.
 */
class LocationController {
    private val location = Location(YoModel.locationManager)

    init {
        val text = LocationController::class.java.getResourceAsStream("/location/home.json")!!
            .reader(Charsets.UTF_8).use { it.readText() }
        val json = JSONObject(text)
        LocationInfoCollection.get(json.getString("id")).readJson(json)
        YoModel.locationManager.homeId = json.getString("id")
    }

    fun getLocation() = location
}
