package rs.lib.mp.pixi

/**
 * A pointer event ("down" or "up") at a point of the stage.
 */
class InteractionEvent(val type: String, val x: Float, val y: Float)
