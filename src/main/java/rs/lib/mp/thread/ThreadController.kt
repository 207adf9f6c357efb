package rs.lib.mp.thread

import android.os.Handler
import android.os.Looper
import events.EventSource

/**
 * The engine's thread: runs what is posted to it in order. A post that runs after dispose() still
 * runs, so it checks isDisposed() itself. Tells its listeners "dispose".
 */
class ThreadController : EventSource() {
    /**
     * Posts run on the main thread, in order.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var disposed = false

    fun post(runnable: () -> Unit) {
        handler.post(runnable)
    }

    fun isDisposed() = disposed

    fun dispose() {
        // Set before dispatch so listeners see isDisposed true.
        disposed = true
        dispatch("dispose")
    }
}
