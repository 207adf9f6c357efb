package yo.host.ui.options.comments

import android.os.Bundle
import base.TitledActivity
import i18n.Localization
import p9.IntentExtras

/**
 * The accounts whose comments the user blocked; with the banned extra, the shadow-banned ones.
 */
class BlockedCommentersActivity : TitledActivity("Blocked accounts") {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title changes only when the extra equals the expected value; otherwise the default
        // title stays.
        if (intent.getStringExtra(IntentExtras.key) == IntentExtras.value) {
            title = Localization.translate("Shadow-banned accounts")
        }
    }
}
