/*
 * Helpers that the main screen tests share. start runs MainActivity through Robolectric's full
 * setup, and landscape and mail dig out the loaded landscape and the last mail intent. reset
 * restores every global these tests alter.
 */
package app.support

import android.content.Intent
import core.AppFlags
import core.Analytics
import core.CrashReporter
import host.HostApp
import java.util.Locale
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import yo.lib.mp.model.Store
import yo.lib.mp.model.YoModel
import yo.lib.mp.model.landscape.LandscapeManager
import yo.lib.mp.model.options.SoundOptions

/**
 * Starts the real main screen and puts back the shared state that the tests change.
 */
object MainScreen {
    fun start() = Robolectric.buildActivity(MainActivity::class.java).setup()

    /**
     * Fails with a null pointer if no landscape has been loaded yet.
     */
    fun landscape(activity: MainActivity) =
        activity.getMainFragment().getController().getEngine().getLandscapeController().landscape!!

    /**
     * The started activity is a chooser, and the mail intent itself is its EXTRA_INTENT extra; the
     * String-only getParcelableExtra is deprecated, hence the suppression.
     */
    @Suppress("DEPRECATION")
    fun mail(activity: MainActivity): Intent =
        shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT)!!

    /**
     * Has to run after each test, because the model objects live on after the activity is gone.
     */
    fun reset() {
        val locations = YoModel.locationManager
        locations.selectedId = "#home"
        locations.isGeoLocationEnabled = false
        locations.repository.selectedProviders.clear()
        YoModel.landscapeManager.setLandscapeIdForLocationId("#home", LandscapeManager.DEFAULT_ID)
        YoModel.landscapeManager.randomLandscapeId = LandscapeManager.DEFAULT_ID
        YoModel.store = Store.GOOGLE
        YoModel.billingModel.setSubscription(null)
        YoModel.remoteConfig.values["fillwords_show_menu_item"] = true
        YoModel.remoteConfig.values["subscription_powered"] = true
        AppFlags.isTestMode = false
        AppFlags.isPromotionsDisabled = false
        Analytics.events.clear()
        CrashReporter.exceptions.clear()
        HostApp.getInstance().getServices().getRequests().sent.clear()
        Locale.setDefault(Locale.US)
        SoundOptions.volume = 0.5f
    }
}
