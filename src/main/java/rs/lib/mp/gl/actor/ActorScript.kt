package rs.lib.mp.gl.actor

import actors.DoorActor

/**
 * Drives an actor: started once, then ticked with the landscape.
 */
abstract class ActorScript(val actor: DoorActor) {
    /**
     * Each call runs doStart again; callers start a script once.
     */
    fun start() {
        doStart()
    }

    fun tick(deltaMs: Long) {
        doTick(deltaMs)
    }

    protected abstract fun doStart()

    protected abstract fun doTick(deltaMs: Long)
}
