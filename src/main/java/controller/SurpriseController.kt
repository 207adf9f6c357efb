package controller

import platform.Logger

/**
 * Starts a surprise (a landscape's own one, "fiesta", "amelie") in the running landscape and keeps
 * it as the one running until the landscape changes.
 */
class SurpriseController(private val landscapeController: LandscapeController) {
    var runningId: String? = null

    fun start(id: String) {
        // Without a landscape the surprise is ignored and runningId stays as it was.
        val landscape = landscapeController.landscape ?: return
        runningId = id
        Logger.info("SurpriseController", "$id in ${landscape.id}")
    }
}
