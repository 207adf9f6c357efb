package app.support

import yo.lib.mp.model.YoModel
import yo.lib.mp.model.landscape.LandscapeInfoCollection
import yo.lib.mp.model.landscape.LandscapeServer

/**
 * Opens a landscape on the main screen, by id or by its page on the landscape server.
 */
class LandscapeNavigator(private val fragment: MainFragment) {
    /**
     * Makes the landscape the one of the location (the selected one when null) and shows it.
     */
    fun openLandscape(landscapeId: String, locationId: String?) {
        // Throws when no location id is given and none is selected.
        val id = locationId ?: checkNotNull(YoModel.locationManager.selectedId)
        YoModel.landscapeManager.setLandscapeIdForLocationId(id, landscapeId)
        // load() does nothing when the location already shows this landscape.
        fragment.getController().getEngine().getLandscapeController().load()
        fragment.update()
    }

    /**
     * The part after "#" points into the page, e.g. at a comment, and is no part of the landscape.
     */
    fun openUrl(url: String) {
        // A url without "#" is taken whole as the id.
        val landscapeId = url.substringBefore('#')
        // The info is fetched only for a landscape not yet known, so the title can name it.
        if (LandscapeInfoCollection.getOrNull(landscapeId) == null) {
            LandscapeInfoCollection.put(LandscapeServer.loadInfo(landscapeId))
        }
        openLandscape(landscapeId, null)
    }
}
