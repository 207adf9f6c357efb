/*
 * The main screen fragment creates the AppController in onCreate and disposes it in onDestroy, and
 * ties the landscape's frame loop to resume and pause. It forwards taps as "down" and "up" motions
 * to the landscape view, shows the location and landscape name in a title, and sends menu choices
 * to the settings, the surprise menu and the support mail. Its helpers take the fragment itself
 * and reach the controller through getController.
 */
package app.support

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import controller.AppController
import yo.app.R
import yo.host.ui.options.SettingsActivity
import yo.lib.mp.model.YoModel
import yo.lib.mp.model.landscape.LandscapeInfoCollection
import yo.lib.mp.model.location.LocationInfoCollection

/**
 * The main screen: the landscape of the selected location, and a menu with the settings, the
 * surprises and the support mail.
 */
class MainFragment : Fragment() {
    /**
     * Set in onCreate; getController before then throws for an uninitialized property.
     */
    private lateinit var controller: AppController
    private val landscapeNavigator = LandscapeNavigator(this)
    private val landscapeOrganizer = LandscapeOrganizer(this)
    val testController = TestController(this)
    val reportMailer = ReportMailer(this)
    /**
     * Lazy because requireActivity fails until the fragment is attached; the first use comes from
     * the menu.
     */
    val surpriseMenuController by lazy { SurpriseMenuController(requireActivity() as MainHost) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        setHasOptionsMenu(true)
        // The landscape loads before any view exists; the title is filled later by update() in
        // onViewCreated.
        controller = AppController(this)
        controller.getEngine().getLandscapeController().load()
        testController.runTests()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.main_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        update()
        // Taps reach the landscape's actors.
        view.setOnTouchListener { _, event ->
            val type = when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> "down"
                MotionEvent.ACTION_UP -> "up"
                else -> null
            }
            val landscape = controller.getEngine().getLandscapeController().landscape
            if (type != null) landscape?.view?.dispatchMotion(type, event.x, event.y)
            // Returning true claims the whole gesture so its later events keep arriving here;
            // moves and other actions are swallowed without reaching the landscape.
            true
        }
    }

    override fun onStart() {
        super.onStart()
        testController.onStartTests()
    }

    override fun onResume() {
        super.onResume()
        // Restarts the frame loop stopped in onPause, so the landscape ticks only while the screen
        // is in front.
        controller.getEngine().getLandscapeController().resume()
    }

    override fun onPause() {
        super.onPause()
        controller.getEngine().getLandscapeController().pause()
        testController.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        controller.dispose()
    }

    fun getController() = controller

    fun getLandscapeNavigator() = landscapeNavigator

    fun getLandscapeOrganizer() = landscapeOrganizer

    fun closeMenus() {
        val activity = requireActivity()
        activity.closeOptionsMenu()
        // Dismisses the surprise dialog remembered for this activity, if there is one.
        SurpriseMenuDialog.close(activity)
    }

    /**
     * Shows the location and its landscape by name.
     */
    fun update() {
        // Before onCreateView or after the view is gone there is no title to fill, so this returns
        // quietly.
        val text = view?.findViewById<TextView>(R.id.location_title) ?: return
        val location = controller.getLocationController().getLocation()
        val locationInfo = LocationInfoCollection.get(checkNotNull(location.getMainResolvedId()))
        // The landscape is looked up by the location's main id while the title uses its resolved
        // id; a landscape whose info is not loaded shows by its id.
        val landscapeId = YoModel.landscapeManager.resolveLandscapeIdForLocationId(checkNotNull(location.getMainId()))
        val landscapeName = LandscapeInfoCollection.getOrNull(landscapeId)?.manifest?.name ?: landscapeId
        text.text = locationInfo.formatTitleWithSubtitle() + "\n" + landscapeName
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.main, menu)
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.settings -> startActivityForResult(Intent(requireActivity(), SettingsActivity::class.java), REQUEST_SETTINGS)
            R.id.surprise -> surpriseMenuController.show()
            R.id.support -> reportMailer.sendSupportEmail()
            else -> return false
        }
        return true
    }

    /**
     * Result 5 from the settings asks for the detailed report.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any other result, a cancel included, does nothing.
        if (requestCode == REQUEST_SETTINGS && resultCode == 5) {
            reportMailer.sendDetailedReport()
        }
    }

    companion object {
        const val REQUEST_SETTINGS = 1
    }
}
