package landscapecontext

import rs.lib.mp.event.Event
import rs.lib.mp.event.Signal

class LandscapeContext {
    val onChange = Signal<Event>()
}
