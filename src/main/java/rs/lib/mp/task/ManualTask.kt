package rs.lib.mp.task

/**
 * A task that finishes when its owner says it is done.
 */
class ManualTask : Task() {
    fun done() {
        // Repeat calls and calls after cancel do nothing.
        finish(true)
    }
}
