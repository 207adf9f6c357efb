package yo.lib.mp.model.license

import yo.lib.mp.model.YoModel
import yo.lib.mp.model.billing.BillingModel

/**
 * The licence follows from billing: unlimited only with an unlimited subscription, free otherwise.
 */
class LicenseManager(private val billing: BillingModel) {
    /**
     * Asked of billing on each access, so it follows subscription changes.
     */
    val isUnlimited: Boolean
        get() = billing.isUnlimitedSubscribed()

    /**
     * Exactly one of isFree and isUnlimited is true.
     */
    val isFree: Boolean
        get() = !isUnlimited

    val isTrial = false

    /**
     * Whether the full version is sold as a subscription rather than a one-time purchase.
     */
    val isSubscriptionPowered: Boolean
        get() = YoModel.remoteConfig.getBoolean("subscription_powered")
}
