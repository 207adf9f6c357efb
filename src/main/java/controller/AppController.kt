/*
 * Creates and owns the main screen's services for the fragment's lifetime. debugInfo puts the
 * location, landscape, running surprise, whether a game is held and the thread state on one line
 * for reports.
 */
package controller

import android.app.Activity
import app.support.AndroidGameController
import app.support.MainFragment
import guide.AndroidGuideController
import rs.lib.mp.thread.ThreadController

/**
 * The main screen's controller: the engine thread, the location, the guide, the game and the
 * engine with its landscape.
 */
class AppController(private val fragment: MainFragment) {
    private val thread = ThreadController()
    private val locationController = LocationController()
    private val guideController = AndroidGuideController(this)
    private val gameController = AndroidGameController(this)
    private val engine = Engine()

    val debugInfo: String
        get() {
            val landscapeController = engine.getLandscapeController()
            return "\nlocation=" + locationController.getLocation().getMainResolvedId() +
                ", landscape=" + landscapeController.landscape?.id +
                ", surprise=" + landscapeController.getSurpriseController().runningId +
                ", game=" + (gameController.getGame() != null) +
                ", threadDisposed=" + thread.isDisposed() + "\n"
        }

    /**
     * Throws once the fragment is detached from its activity.
     */
    fun getActivity(): Activity = fragment.requireActivity()

    fun getThread() = thread

    fun getEngine() = engine

    fun getGameController() = gameController

    fun getLocationController() = locationController

    fun getGuideController() = guideController

    fun dispose() {
        engine.dispose()
        // The engine, and with it the landscape, is stopped before the thread; posts to the thread
        // that check isDisposed, like the guide's, then do nothing.
        thread.dispose()
    }
}
