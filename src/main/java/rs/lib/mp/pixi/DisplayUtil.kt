package rs.lib.mp.pixi

object DisplayUtil {
    /**
     * Puts the width and height of the object's content into size: a sprite's own size, or the
     * bounds of a container's children; nothing measures 0.
     */
    fun measure(ob: DisplayObject, size: Point) {
        val bounds = findBounds(ob)
        size.x = bounds?.width ?: 0f
        size.y = bounds?.height ?: 0f
    }

    /**
     * The topmost visible interactive object under the stage point whose hit rect holds it.
     */
    fun hitTest(ob: DisplayObject, point: Point): DisplayObject? {
        if (!ob.isVisible) return null
        if (ob is DisplayObjectContainer) {
            // The last child is drawn on top, so it is tested first.
            for (child in ob.children.asReversed()) {
                hitTest(child, point)?.let { return it }
            }
        }
        // Without a hit rect only the children can be hit.
        val rect = ob.getHitRect() ?: return null
        val local = ob.globalToLocal(point)
        return if (ob.interactive && rect.contains(local.x, local.y)) ob else null
    }

    /**
     * Bounds in the object's own units; a sprite is centred on its origin.
     */
    private fun findBounds(ob: DisplayObject): Rectangle? {
        if (ob !is DisplayObjectContainer) {
            val width = ob.getWidth()
            val height = ob.getHeight()
            // NaN width or height: no size, so it adds nothing to a container's bounds.
            if (width.isNaN() || height.isNaN()) return null
            return Rectangle(-width / 2, -height / 2, width, height)
        }
        var left = Float.POSITIVE_INFINITY
        var top = Float.POSITIVE_INFINITY
        var right = Float.NEGATIVE_INFINITY
        var bottom = Float.NEGATIVE_INFINITY
        for (child in ob.children) {
            val r = findBounds(child) ?: continue
            // Child bounds mapped into the parent by the child's offset and scale.
            left = minOf(left, child.x + r.x * child.scale)
            top = minOf(top, child.y + r.y * child.scale)
            right = maxOf(right, child.x + (r.x + r.width) * child.scale)
            bottom = maxOf(bottom, child.y + (r.y + r.height) * child.scale)
        }
        // left > right only if no child had bounds.
        if (left > right) return null
        return Rectangle(left, top, right - left, bottom - top)
    }
}
