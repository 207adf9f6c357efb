package rs.lib.mp.event

/**
 * Hears the events of a Signal.
 */
abstract class EventListener<T> : (T?) -> Unit {
    abstract fun onEvent(event: T)

    /**
     * Signals pass T?; the cast lets subclasses take T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: T?) {
        onEvent(value as T)
    }
}
