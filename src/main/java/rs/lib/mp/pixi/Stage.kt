package rs.lib.mp.pixi

/**
 * The root of a display tree: it is on stage, and so is everything added to it.
 */
class Stage : DisplayObjectContainer() {
    init {
        // So children added later go on stage at once.
        stageAdded()
    }
}
