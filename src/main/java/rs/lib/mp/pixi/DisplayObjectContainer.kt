/*
 * Owns an ordered list of children. addChild first takes a child away from any previous parent,
 * then passes on stage status; removeChild takes that status back. Stage changes, rendering and
 * disposal go down to the children in list order.
 */
package rs.lib.mp.pixi

open class DisplayObjectContainer : DisplayObject() {
    val children = mutableListOf<DisplayObject>()

    fun addChild(child: DisplayObject) {
        child.parent?.removeChild(child)
        children.add(child)
        child.parent = this
        if (isOnStage) {
            child.stageAdded()
        }
    }

    fun removeChild(child: DisplayObject) {
        if (!children.remove(child)) return
        child.parent = null
        if (child.isOnStage) {
            child.stageRemoved()
        }
    }

    fun getChildByNameOrNull(name: String): DisplayObject? = children.firstOrNull { it.name == name }

    override fun doStageAdded() {
        // Loops over a copy so a child's hooks can add or remove children without breaking the
        // loop.
        for (child in children.toList()) {
            child.stageAdded()
        }
    }

    override fun doStageRemoved() {
        for (child in children.toList()) {
            child.stageRemoved()
        }
    }

    override fun doRender(transform: FloatArray) {
        for (child in children.toList()) {
            child.render(transform)
        }
    }

    override fun doDispose() {
        for (child in children.toList()) {
            child.dispose()
        }
        super.doDispose()
    }
}
