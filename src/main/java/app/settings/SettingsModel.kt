/*
 * Builds the settings screen as a list of nodes: top-level action items, then Sound, View and More
 * groups holding child items, then a Debug item. Each item's enabled and active state is derived
 * from the store, license, billing, remote config and options. The volume, parallax and
 * full-screen items carry listeners that write user changes back into SoundOptions and
 * GeneralOptions; applyOptions then applies the options model. populateItems appends to items
 * without clearing it, so each call adds another full set of nodes.
 */
package app.settings

import i18n.Localization
import screen.ScreenModel
import units.UnitsFormatter
import yo.lib.mp.model.Store
import yo.lib.mp.model.YoModel
import yo.lib.mp.model.options.DebugOptions
import yo.lib.mp.model.options.GeneralOptions
import yo.lib.mp.model.options.SoundOptions

class SettingsModel : ScreenModel() {
    /**
     * When the translation of "Options" is the untranslated text itself, "Settings" is shown
     * instead; otherwise the translation is used.
     */
    val menuTitle = if (Localization.translate("Options") == "Options") "Settings" else Localization.translate("Options")

    val items = mutableListOf<SettingsNode>()

    private fun getSubscription() = YoModel.billingModel.getSubscription()
    private fun isSubscriptionPowered() = YoModel.licenseManager.isSubscriptionPowered

    /**
     * Searches only top-level nodes and one level of group children, checking a group's children
     * before the group itself. With duplicate keys, the first in list order wins.
     */
    fun findItem(id: String): SettingsNode? {
        for (node in items) {
            if (node is SettingsGroup) {
                for (child in node.children) {
                    if (child.key == id) return child
                }
            }
            if (node.key == id) return node
        }
        return null
    }

    fun requireItem(id: String): SettingsNode {
        // Same as findItem, except that a missing key throws IllegalStateException instead of
        // returning null.
        return findItem(id) ?: throw IllegalStateException("Required value was null.")
    }

    override fun doDispose() {
    }

    fun populateItems() {
        // section 1

        run {
            val item = ActionItem("download_new_version", Localization.translate("Download new version!"))
            item.subtitle = Localization.translate("You need to update YoWindow")
            // Every item below is created with isVisible = false; isEnabled and isActive are set
            // separately for each item.
            item.isVisible = false
            // Enabled only when remote config reports a new release and the store is not Huawei.
            item.isEnabled = YoModel.remoteConfig.isNewReleaseAvailable() && YoModel.store != Store.HUAWEI
            item.isActive = true
            items.add(item)
        }

        run {
            val item = ActionItem("get_full_version", Localization.translate("Get Full Version"))
            item.subtitle = Localization.translate("No ads") + ". " + Localization.translate("Remove limitations") + "."
            item.isVisible = false
            item.isEnabled = YoModel.licenseManager.isFree
            if (isSubscriptionPowered()) {
                // A free license enables this, but a subscription-powered license always turns it
                // off.
                item.isEnabled = false
            }
            item.isActive = true
            items.add(item)
        }

        run {
            val item = ActionItem("notification", Localization.translate("Notifications"))
            item.subtitle = Localization.translate("Temperature in Status Bar")
            item.isVisible = false
            item.isActive = true
            items.add(item)
        }

        run {
            val item = ActionItem("wallpaper", "Android " + Localization.translate("Wallpaper"))
            item.isVisible = false
            val store = YoModel.store
            item.isEnabled = store != Store.AMAZON
            // On Amazon the item is both disabled and inactive; elsewhere both are true.
            item.isActive = item.isEnabled
            items.add(item)
        }

        run {
            val item = ActionItem("units", Localization.translate("Units"))
            item.isVisible = false
            item.subtitle = UnitsFormatter.getSummary()
            item.isActive = true
            items.add(item)
        }

        run {
            val item = ActionItem("alarm_clock", Localization.translate("Alarm Clock"))
            item.subtitle = Localization.translate("Wake up with YoWindow")
            item.isVisible = false
            item.isActive = true
            items.add(item)
        }

        // section: sound

        val sndGroup = SettingsGroup("sound_category", Localization.translate("Sound"))
        items.add(sndGroup)
        val children = sndGroup.children
        run {
            val item = IntSettingItem("sound")
            item.isVisible = false
            // The volume fraction becomes a percentage truncated by toInt, for example 0.756 gives
            // 75. The listener is added after the value is set, so this first assignment does not
            // write back to SoundOptions.
            item.value = (SoundOptions.volume * 100).toInt()
            item.valueChanged.add(VolumeChangeListener)
            children.add(item)
        }

        // view section

        val viewGroup = SettingsGroup("view", Localization.translate("View"))
        items.add(viewGroup)
        val viewChildrenList = viewGroup.children
        run {
            val item = ToggleItem("parallax_effect", Localization.translate("Parallax effect"))
            item.subtitle = Localization.translate("An illusion of 3D space when you tilt the device")
            item.isVisible = false
            // As with volume, the listener is attached only after the initial checked state is
            // copied from the options.
            item.isChecked = GeneralOptions.parallax.isEnabled
            item.checkedChanged.add(ParallaxChangeListener)
            viewChildrenList.add(item)
        }

        run {
            val item = ToggleItem("full_screen", Localization.translate("Full Screen"))
            item.isVisible = false
            item.isChecked = GeneralOptions.isImmersiveMode
            // This listener holds the item itself because it reads isChecked rather than the
            // dispatched value.
            item.checkedChanged.add(ImmersiveModeListener(item))
            viewChildrenList.add(item)
        }

        // More section

        val moreGroup = SettingsGroup("more", Localization.translate("More"))
        items.add(moreGroup)
        val moreChildren = moreGroup.children
        run {
            val item = ActionItem("advanced", Localization.translate("Advanced"))
            item.isVisible = false
            item.isActive = true
            moreChildren.add(item)
        }

        run {
            val item = ActionItem("about", Localization.translate("About"))
            item.isVisible = false
            item.isActive = true
            moreChildren.add(item)
        }

        run {
            val item = ActionItem("rate", Localization.translate("Rate YoWindow"))
            item.isVisible = false
            item.isActive = true
            moreChildren.add(item)
        }

        run {
            val item = ActionItem("widgets", Localization.translate("Widgets"))
            item.isVisible = false
            item.isEnabled = YoModel.store != Store.AMAZON
            item.isActive = item.isEnabled
            moreChildren.add(item)
        }

        run {
            val item = ActionItem("weather", Localization.translate("Weather"))
            item.isVisible = false
            item.isActive = true
            moreChildren.add(item)
        }

        run {
            val item = ActionItem("subscriptions", Localization.translate("Subscription"))
            item.isVisible = false
            // Enabled only when the license is subscription-powered and no subscription exists,
            // which is the opposite of subscription_settings below.
            item.isEnabled = isSubscriptionPowered() && getSubscription() == null
            val billing = YoModel.billingModel
            item.isActive = !billing.isUnlockedForPeople()
            moreChildren.add(item)
        }

        run {
            val item = ActionItem("subscription_settings", Localization.translate("Subscription"))
            item.isVisible = false
            // Enabled only with an existing subscription, and never on RuStore.
            item.isEnabled = isSubscriptionPowered() && getSubscription() != null && YoModel.store != Store.RUSTORE
            val billing = YoModel.billingModel
            item.isActive = billing.isUnlimitedSubscribed()
            moreChildren.add(item)
        }

        run {
            val item = ActionItem("debug", "Debug")
            item.isVisible = false
            item.isEnabled = DebugOptions.isDebugMode
            item.isActive = true
            // Added to the top-level list after all groups, not to the More group.
            items.add(item)
        }
    }

    private object VolumeChangeListener: (Int?) -> Unit {
        override fun invoke(value: Int?) {
            // Turns the percentage back into a fraction, for example 75 becomes 0.75; a null value
            // throws.
            setVolumeOption(checkNotNull(value))
        }

        fun setVolumeOption(value: Int) {
            SoundOptions.volume = value / 100f
        }
    }

    private object ParallaxChangeListener: (Boolean?) -> Unit {
        override fun invoke(value: Boolean?) {
            setParallaxEnabled(value)
        }

        fun setParallaxEnabled(enabled: Boolean?) {
            // A null value throws instead of changing the option.
            GeneralOptions.parallax.isEnabled = checkNotNull(enabled)
        }
    }

    private class ImmersiveModeListener(private val item: ToggleItem): (Boolean?) -> Unit {
        override fun invoke(value: Boolean?) {
            setImmersiveMode(value)
        }

        fun setImmersiveMode(value: Boolean?) {
            // Ignores the dispatched value and reads item.isChecked. ToggleItem stores the new
            // value before dispatching, so both hold the same value.
            GeneralOptions.isImmersiveMode = item.isChecked
        }
    }

    fun applyOptions() {
        // The listeners only change option fields; this applies those changes.
        YoModel.options.apply()
    }
}
