package rs.lib.mp.pixi

/**
 * A pointer event ("down" or "up") over its target, at a point of the stage.
 */
class InteractionEvent(val type: String, val target: DisplayObject, val x: Float, val y: Float)
