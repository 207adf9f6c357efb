/*
 * Checks the surprise menu dialog that the main fragment shows. It verifies which entries the
 * dialog lists for the store, licence, config and open landscape, and the ids of entries taken
 * from a landscape manifest. It also checks what tapping each kind does: start a game, run a
 * surprise or open an outside link. Taps are followed by idling the main looper, since the last
 * test shows that the chosen action runs from a posted task.
 */
package app.support

import android.app.AlertDialog
import android.view.View
import core.Analytics
import core.AppFlags
import game.FootballGame
import menu.MenuItem
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import yo.app.R
import yo.lib.mp.model.Store
import yo.lib.mp.model.YoModel
import yo.lib.mp.model.billing.Subscription
import yo.lib.mp.model.landscape.*

@RunWith(RobolectricTestRunner::class)
class SurpriseMenuControllerTest {
    private val activity = MainScreen.start().get()
    private val fragment = activity.getMainFragment()
    // Holds the id of the surprise that is currently running, or null.
    private val surprises = fragment.getController().getEngine().getLandscapeController().getSurpriseController()

    @After
    fun tearDown() = MainScreen.reset()

    private fun show(): AlertDialog {
        fragment.surpriseMenuController.show()
        return ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
    }

    // Reads the MenuItem behind each row of the dialog's list adapter.
    private fun items(dialog: AlertDialog) = dialog.listView.adapter.let { a -> (0 until a.count).map { a.getItem(it) as MenuItem } }

    private fun tap(dialog: AlertDialog, index: Int) {
        shadowOf(dialog).clickOnItem(index)
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun menuFromTheMainScreen() {
        shadowOf(activity).clickMenuItem(R.id.surprise)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        val titles = listOf("Football", "Fiesta", "Amelie", "Snow Globus - Ad", "Игра в слова - Ad")
        assertEquals(titles, items(dialog).map { it.title })
        val row = dialog.listView.adapter.getView(4, null, dialog.listView)
        // The fifth entry, an ad, shows its icon.
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.icon)!!.visibility)
        tap(dialog, 1)
        assertEquals("fiesta", surprises.runningId)
        // Choosing a surprise logs one analytics event naming the menu as its source.
        assertEquals(mapOf("name" to "menu_surprise"), Analytics.events.single().second)
    }

    @Test
    fun itemsPerLicenceAndStore() {
        YoModel.remoteConfig.values["fillwords_show_menu_item"] = false
        // The dialog has four entries once config hides the word game entry. HUAWEI drops one
        // more, and disabling promotions on GOOGLE does the same.
        assertEquals(4, items(show()).size)
        YoModel.store = Store.HUAWEI
        assertEquals(3, items(show()).size)
        YoModel.store = Store.GOOGLE
        AppFlags.isPromotionsDisabled = true
        assertEquals(3, items(show()).size)
        YoModel.billingModel.setSubscription(Subscription("unlimited"))
        AppFlags.isPromotionsDisabled = false
        fragment.getLandscapeNavigator().openLandscape("com.yowindow.ocean", null)
        // A subscription together with the ocean landscape leaves only Football and Fiesta.
        assertEquals(listOf("Football", "Fiesta"), items(show()).map { it.title })
    }

    @Test
    fun manifestSurprisesFromHundred() {
        val ui = SurpriseMenuUi(listOf(SurpriseMenuUiItem("ufo", "UFO", "U"), SurpriseMenuUiItem("rain", "Rain", null)))
        LandscapeInfoCollection.put(LandscapeInfo("test.ufo", LandscapeManifest("UFO", ui)))
        fragment.getLandscapeNavigator().openLandscape("test.ufo", null)
        val dialog = show()
        // Showing the menu again returns the same dialog rather than a new one.
        assertSame(dialog, show())
        // Manifest entries are numbered from 100 in manifest order and listed before the built-in
        // ones, which start at 1.
        assertEquals(listOf(100, 101, 1, 2), items(dialog).take(4).map { it.id })
        tap(dialog, 1)
        assertEquals("rain", surprises.runningId)
    }

    @Test
    fun tapOnEachKind() {
        val dialog = show()
        val games = fragment.getController().getGameController()
        tap(dialog, 0)
        val game = games.getGame()
        tap(dialog, 0)
        // Tapping Football again keeps the running game instance.
        assertTrue(game is FootballGame && game === games.getGame())
        tap(dialog, 2)
        assertEquals("amelie", surprises.runningId)
        tap(dialog, 3)
        // The ad entries open outside pages: a store page by package id and a tracking link, and
        // the latter is logged as an analytics event.
        assertTrue(shadowOf(activity).nextStartedActivity.dataString!!.endsWith("?id=com.snowglobus.android"))
        tap(dialog, 4)
        assertTrue(shadowOf(activity).nextStartedActivity.dataString!!.endsWith("/TRACKING_LINK_ID"))
        assertEquals("fillwords_menu_item_tap", Analytics.events.last().second["name"])
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        tap(dialog, 3)
        // When no activity can handle the link, a toast says "Error".
        assertEquals("Error", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun skippedWhenTheThreadIsDisposed() {
        shadowOf(show()).clickOnItem(1)
        // Disposing the thread before the posted task runs means the surprise never starts.
        fragment.getController().getThread().dispose()
        ShadowLooper.idleMainLooper()
        assertNull(surprises.runningId)
    }
}
