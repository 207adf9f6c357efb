package events

import rs.lib.mp.event.EventListener
import rs.lib.mp.event.Signal

/**
 * Something that tells its listeners what happens to it.
 */
open class EventSource {
    class Event(val type: String)

    private val onEvent = Signal<Event>()

    fun addListener(listener: EventListener<Event>) {
        onEvent.add(listener)
    }

    protected fun dispatch(type: String) {
        // Each dispatch makes a new Event; listeners see only its type.
        onEvent.dispatch(Event(type))
    }
}
