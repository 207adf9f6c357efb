package guide

import android.app.AlertDialog
import controller.AppController

/**
 * Shows guide items as dialogs on the main screen, one at a time.
 */
class AndroidGuideController(private val controller: AppController) {
    private var dialog: AlertDialog? = null

    /**
     * An immediate item shows now, another one when the engine thread gets to it.
     */
    fun show(item: GuideItem) {
        if (item.isImmediate) {
            open(item)
            return
        }
        val thread = controller.getThread()
        thread.post {
            // A screen disposed meanwhile shows no dialog; the item is dropped.
            if (!thread.isDisposed()) {
                open(item)
            }
        }
    }

    private fun open(item: GuideItem) {
        val current = dialog
        if (current != null && current.isShowing) {
            // A dialog already showing stays, unless the new item is forced; then it is replaced.
            if (!item.isForced) {
                return
            }
            current.dismiss()
        }
        dialog = AlertDialog.Builder(controller.getActivity())
            .setMessage(item.text)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}
