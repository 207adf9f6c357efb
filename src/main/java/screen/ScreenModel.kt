/*
 * Runs doDispose when the ViewModel is cleared, for subclasses to release their resources.
 */
package screen

import androidx.lifecycle.ViewModel

open class ScreenModel : ViewModel() {
    open fun doDispose() {
    }

    override fun onCleared() {
        doDispose()
    }
}
