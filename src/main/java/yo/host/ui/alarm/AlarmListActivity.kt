/*
 * A titled alarm list screen; start() opens it from the given activity through an explicit intent.
 */
package yo.host.ui.alarm

import android.app.Activity
import android.content.Intent
import base.TitledActivity

class AlarmListActivity : TitledActivity("Alarm Clock") {
    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, AlarmListActivity::class.java))
        }
    }
}
