/*
 * start runs doStart at most once. finish records the result, dispatches one "finish" event and
 * ignores later calls. cancel marks an unfinished task as cancelled and finishes it as failed.
 * Subclasses end their work by calling finish.
 */
package rs.lib.mp.task

import rs.lib.mp.event.Event
import rs.lib.mp.event.Signal

/**
 * Work that finishes once: with success, with failure or cancelled; onFinishSignal tells of it.
 */
open class Task {
    val onFinishSignal = Signal<Event>()
    private var started = false
    private var finished = false
    private var success = false
    private var cancelled = false

    fun isFinished() = finished

    fun isSuccess() = success

    fun isCancelled() = cancelled

    fun start() {
        if (started) return
        started = true
        doStart()
    }

    protected open fun doStart() {
    }

    fun cancel() {
        if (finished) return
        cancelled = true
        finish(false)
    }

    protected fun finish(success: Boolean) {
        if (finished) return
        finished = true
        this.success = success
        onFinishSignal.dispatch(Event("finish"))
    }
}
