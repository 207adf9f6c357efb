package rs.lib.mp.event

/**
 * A list of listeners that hear each dispatched value; a listener added or removed while a value
 * is dispatched takes effect from the next dispatch.
 */
class Signal<T> {
    private val listeners = mutableListOf<(T?) -> Unit>()

    fun add(listener: (T?) -> Unit) {
        // A listener added twice hears each value twice.
        listeners.add(listener)
    }

    fun remove(listener: (T?) -> Unit) {
        listeners.remove(listener)
    }

    fun dispatch(value: T?) {
        // Iterating a copy lets listeners add or remove themselves during dispatch.
        for (listener in listeners.toList()) {
            listener(value)
        }
    }
}
