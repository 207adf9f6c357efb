/*
 * Builds the surprise menu dialog and remembers one per activity, so the menu can be closed from
 * elsewhere.
 */
package app.support

import android.app.Activity
import android.app.AlertDialog
import android.widget.ListAdapter
import i18n.Localization
import java.util.WeakHashMap

object SurpriseMenuDialog {
    /**
     * Weak keys let a destroyed activity and its dialog be collected; a later create for the same
     * activity replaces the entry.
     */
    private val dialogs = WeakHashMap<Activity, AlertDialog>()

    fun create(activity: Activity, adapter: ListAdapter, onClick: (Int) -> Unit): AlertDialog {
        val dialog = AlertDialog.Builder(activity)
            .setTitle(Localization.translate("Surprise"))
            .setAdapter(adapter) { _, which -> onClick(which) }
            .create()
        dialogs[activity] = dialog
        return dialog
    }

    /**
     * Closes the activity's surprise menu if it is open.
     */
    fun close(activity: Activity) {
        dialogs[activity]?.dismiss()
    }
}
