package app.support

import events.EventSource
import platform.Logger
import rs.lib.mp.event.EventListener

/**
 * Writes the events of a test run to the log.
 */
class TestEventListener : EventListener<EventSource.Event>() {
    override fun onEvent(event: EventSource.Event) {
        // Logged under the "TestController" tag, with the event's type only.
        Logger.info("TestController", "event: " + event.type)
    }
}
