/*
 * Checks the settings screen model against the shared option objects and the remote config.
 * populateItems fills the items from the current options, and applyOptions writes edited items
 * back. Each item's enabled flag follows the store, the subscription and config keys. Every test
 * mutates global objects, so reset puts them back after each one.
 */
package app.settings

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import yo.lib.mp.model.Store
import yo.lib.mp.model.YoModel
import yo.lib.mp.model.billing.Subscription
import yo.lib.mp.model.options.GeneralOptions
import yo.lib.mp.model.options.SoundOptions

@RunWith(RobolectricTestRunner::class)
class SettingsModelTest {
    private val config = YoModel.remoteConfig.values
    /**
     * A copy taken when the test instance is built, because config is the live map that the tests
     * write into.
     */
    private val defaults = HashMap(config)

    @After
    fun reset() {
        config.putAll(defaults)
        YoModel.store = Store.GOOGLE
        YoModel.billingModel.setSubscription(null)
        SoundOptions.volume = 0.5f
        GeneralOptions.parallax.isEnabled = true
        GeneralOptions.isImmersiveMode = false
    }

    /**
     * Each call builds a fresh model, so enabled reads the state as it is at that moment.
     */
    private fun populate() = SettingsModel().apply { populateItems() }

    private fun enabled(vararg ids: String): List<Boolean> = populate().let { m -> ids.map { m.requireItem(it).isEnabled } }

    @Test
    fun screenFindsItemsInGroupsAndEditsOptionsThatSurviveReload() {
        val model = ViewModelProvider(ViewModelStoreOwner { ViewModelStore() }).get(SettingsModel::class.java)
        model.populateItems()
        assertTrue(model.findItem("view") is SettingsGroup)
        assertNull(model.findItem("nothing"))
        (model.requireItem("sound") as IntSettingItem).value = 80
        (model.requireItem("parallax_effect") as ToggleItem).isChecked = false
        (model.requireItem("full_screen") as ToggleItem).isChecked = true
        model.applyOptions()
        // Wiping the in-memory options before reading them back shows that the three edits were
        // stored, not just held in memory.
        reset()
        YoModel.options.read()
        assertEquals(listOf(0.8f, false, true), listOf(SoundOptions.volume, GeneralOptions.parallax.isEnabled, GeneralOptions.isImmersiveMode))
    }

    @Test
    fun populateShowsOptionsWithoutWritingThemBack() {
        SoundOptions.volume = 0.757f
        GeneralOptions.parallax.isEnabled = false
        val model = populate()
        // The volume is shown as a whole percentage cut down rather than rounded: 0.757 becomes
        // 75, not 76.
        assertEquals(75, (model.requireItem("sound") as IntSettingItem).value)
        assertFalse((model.requireItem("parallax_effect") as ToggleItem).isChecked)
        // Populating only reads the option, so it keeps its unrounded 0.757.
        assertEquals(0.757f, SoundOptions.volume)
    }

    @Test
    fun entriesFollowLicenceStoreAndRemoteConfig() {
        val ids = arrayOf("download_new_version", "get_full_version", "subscriptions", "subscription_settings", "wallpaper", "widgets", "debug")
        // With the defaults, only subscriptions, wallpaper and widgets are enabled.
        assertEquals(listOf(false, false, true, false, true, true, false), enabled(*ids))
        config["subscription_powered"] = false
        config["latest_version_code"] = 2
        // Setting subscription_powered to false and latest_version_code to 2 enables
        // download_new_version and get_full_version and disables subscriptions.
        assertEquals(listOf(true, true, false, false, true, true, false), enabled(*ids))
        YoModel.store = Store.HUAWEI
        assertEquals(false, enabled("download_new_version")[0])
        YoModel.store = Store.AMAZON
        // AMAZON disables wallpaper and widgets, and widgets also loses its active state.
        assertEquals(listOf(false, false), enabled("wallpaper", "widgets"))
        assertFalse((populate().requireItem("widgets") as ActionItem).isActive)
        config["subscription_powered"] = true
        YoModel.billingModel.setSubscription(Subscription("unlimited"))
        // Config changes carry over between steps. An active subscription disables
        // get_full_version and subscriptions and enables subscription_settings, which RUSTORE then
        // disables again.
        assertEquals(listOf(false, false, true), enabled("get_full_version", "subscriptions", "subscription_settings"))
        YoModel.store = Store.RUSTORE
        assertEquals(false, enabled("subscription_settings")[0])
    }
}
