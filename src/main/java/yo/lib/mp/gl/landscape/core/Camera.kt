package yo.lib.mp.gl.landscape.core

/**
 * The camera the landscape is seen through; its focal length is in pixels.
 */
class Camera(val focalLength: Float)
