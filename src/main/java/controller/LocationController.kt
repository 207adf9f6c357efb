/*
 * Gives the main screen a single Location built on the shared location manager.
 */
package controller

import yo.lib.mp.model.YoModel
import yo.lib.mp.model.location.Location

/**
 * The main screen's location.
 */
class LocationController {
    private val location = Location(YoModel.locationManager)

    fun getLocation() = location
}
