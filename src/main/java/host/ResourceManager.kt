/*
 * Keeps one LandscapeResources whose sprite tree is read from its JSON resource only on first use.
 */
package host

import rs.lib.mp.pixi.SpriteTree

class ResourceManager {
    private val landscapeResources = LandscapeResources()

    fun getLandscapeResources() = landscapeResources
}

/**
 * What landscapes build their parts from.
 */
class LandscapeResources {
    val spriteTree by lazy { SpriteTree("/landscape/sprites.json") }
}
