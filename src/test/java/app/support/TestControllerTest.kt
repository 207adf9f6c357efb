/*
 * Exercises the main fragment's test controller. It checks what the controller logs and sends when
 * the controller thread is disposed, with test mode on or off. It also checks the shortcuts that
 * open the ocean landscape, a landscape link, the landscape organizer scrolled to one entry, and a
 * guide dialog.
 */
package app.support

import android.app.AlertDialog
import android.view.ViewGroup
import android.widget.ListView
import app.village.VillageLandscape
import core.AppFlags
import host.HostApp
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import yo.lib.mp.model.landscape.LandscapeInfoCollection

@RunWith(RobolectricTestRunner::class)
class TestControllerTest {
    /**
     * The list of requests the host services have sent, which MainScreen.reset clears.
     */
    private val sent = HostApp.getInstance().getServices().getRequests().sent

    @After
    fun tearDown() = MainScreen.reset()

    /**
     * Disposing the controller thread triggers the controller's final logging; this returns the
     * messages logged under the TestController tag, in order.
     */
    private fun logsAfterDispose(): List<String> {
        MainScreen.start().get().getMainFragment().getController().getThread().dispose()
        return ShadowLog.getLogsForTag("TestController").map { it.msg }
    }

    @Test
    fun testModeOn() {
        AppFlags.isTestMode = true
        // Test mode adds a dispose event after the finish line and sends exactly one request.
        assertEquals(listOf("test: finished!", "event: dispose"), logsAfterDispose())
        assertEquals(listOf("5612d317-5a4c-4c85-bf0d-a9398b831bc7"), sent)
    }

    @Test
    fun testModeOff() {
        // Without test mode, only the finish line is logged and nothing is sent.
        assertEquals(listOf("test: finished!"), logsAfterDispose())
        assertTrue(sent.isEmpty())
    }

    @Test
    fun openOceanLandscape() {
        val activity = MainScreen.start().get()
        activity.getMainFragment().testController.openOceanLandscape()
        val landscape = MainScreen.landscape(activity)
        assertTrue(landscape.id == "com.yowindow.ocean" && landscape !is VillageLandscape)
    }

    @Test
    fun openLandscapeLink() {
        val activity = MainScreen.start().get()
        activity.getMainFragment().testController.openLandscapeLink()
        assertEquals("http://landscape.yo.example/l/634", MainScreen.landscape(activity).id)
    }

    @Test
    fun scrollToLandscape() {
        val activity = MainScreen.start().get()
        activity.getMainFragment().surpriseMenuController.show()
        activity.getMainFragment().testController.scrollToLandscape()
        // Scrolling closes the surprise dialog and opens the organizer.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        val intent = shadowOf(activity).nextStartedActivity
        val organizer = Robolectric.buildActivity(LandscapeOrganizerActivity::class.java, intent).setup().get()
        // Idling lets posted work finish before the list is read.
        ShadowLooper.idleMainLooper()
        val list = organizer.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ListView
        val index = LandscapeInfoCollection.all.indexOfFirst { it.id == "http://landscape.yo.example/l/2866" }
        assertEquals("#2866", list.adapter.getItem(index))
        // The list follows LandscapeInfoCollection order, and the target is both shown as #2866
        // and selected.
        assertEquals(index, list.selectedItemPosition)
    }

    @Test
    fun showGuide() {
        MainScreen.start().get().getMainFragment().testController.showGuide()
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertTrue(dialog.isShowing && shadowOf(dialog).message == "Test guide")
    }
}
