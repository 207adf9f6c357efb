package rs.lib.mp.event

/**
 * type names the event, e.g. "finish" from Task.
 */
open class Event(val type: String)

/**
 * An event that carries what changed.
 */
class DeltaEvent(type: String, val delta: Any?) : Event(type)
