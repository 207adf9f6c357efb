// Stand-in for the app store's billing service: it answers unpaid (no subscription, nothing
// unlocked); only a test's own call sets a subscription.
package yo.lib.mp.model.billing

class Subscription(val productId: String)

class BillingModel {
    private var subscription: Subscription? = null

    fun getSubscription(): Subscription? = subscription

    /**
     * Only a test calls this.
     */
    fun setSubscription(value: Subscription?) {
        subscription = value
    }

    fun isUnlimitedSubscribed() = subscription != null

    fun isUnlockedForPeople() = subscription != null
}
