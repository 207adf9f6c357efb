package billing

import android.app.Activity
import android.content.Intent
import base.TitledActivity

/**
 * The user's subscription: its state and how to manage it.
 */
class SubscriptionSettings : TitledActivity("Subscription") {
    companion object {
        /**
         * Started from the given activity; the intent carries no extras.
         */
        fun createIntent(activity: Activity) = Intent(activity, SubscriptionSettings::class.java)
    }
}
