/*
 * A mutable 3D point, such as the world position DoorActor projects to the screen.
 */
package geom

class Vector3(var x: Float, var y: Float, var z: Float)
