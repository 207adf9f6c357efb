// Stand-in for the crash reporting service: it keeps the custom keys and the recorded exceptions
// instead of sending them.
package core

object CrashReporter {
    val customKeys = mutableMapOf<String, String>()
    val exceptions = mutableListOf<Throwable>()

    fun setCustomKey(key: String, value: String) {
        customKeys[key] = value
    }

    fun recordException(e: Throwable) {
        exceptions.add(e)
    }
}
