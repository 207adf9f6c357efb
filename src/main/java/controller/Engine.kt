/*
 * Owns the renderer and the landscape controller that draws with it; dispose stops and frees the
 * landscape.
 */
package controller

import rs.lib.mp.pixi.MpPixiRenderer

class Engine {
    val renderer = MpPixiRenderer()
    private val landscapeController = LandscapeController(renderer)

    fun getLandscapeController() = landscapeController

    fun dispose() {
        landscapeController.dispose()
    }
}
