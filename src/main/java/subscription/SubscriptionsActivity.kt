package subscription

import android.app.Activity
import android.content.Intent
import base.TitledActivity

class SubscriptionsActivity : TitledActivity("Subscription") {
    /**
     * source is put as an int extra named "source".
     */
    companion object {
        /**
         * source tells where the offer was opened from.
         */
        fun createIntent(activity: Activity, source: Int) =
            Intent(activity, SubscriptionsActivity::class.java).putExtra("source", source)
    }
}
