/*
 * A display object that is not a container and adds nothing to DisplayObject.
 */
package rs.lib.mp.pixi

open class Sprite : DisplayObject() {
}
