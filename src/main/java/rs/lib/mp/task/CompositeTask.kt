package rs.lib.mp.task

/**
 * Runs its children together and finishes when all of them have: with success only if each of
 * them succeeded. doInit may add children when the task starts.
 */
open class CompositeTask : Task() {
    private val children = ArrayList<Task>()
    private var running = false

    fun getChildren(): List<Task> = children

    fun add(task: Task) {
        children.add(task)
        task.onFinishSignal.add { if (running) checkFinished() }
        if (running) task.start()
    }

    protected open fun doInit() {
    }

    override fun doStart() {
        doInit()
        // Set after doInit, so children doInit adds are started by the loop below.
        running = true
        for (child in children.toList()) {
            child.start()
        }
        // No children: finishes at once, successfully.
        checkFinished()
    }

    private fun checkFinished() {
        if (isFinished() || children.any { !it.isFinished() }) return
        finish(children.all { it.isSuccess() })
    }
}
