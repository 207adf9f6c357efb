// Stand-in for the analytics service: it keeps the logged events instead of sending them.
package core

object Analytics {
    val events = mutableListOf<Pair<String, Map<String, String>>>()

    fun logEvent(category: String, params: Map<String, String>) {
        events.add(category to HashMap(params))
    }
}
