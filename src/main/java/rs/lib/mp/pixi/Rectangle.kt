/*
 * contains counts points on the left and top edges as inside, but not points on the right and
 * bottom edges.
 */
package rs.lib.mp.pixi

class Rectangle(var x: Float, var y: Float, var width: Float, var height: Float) {
    fun contains(px: Float, py: Float) = px >= x && py >= y && px < x + width && py < y + height
}
