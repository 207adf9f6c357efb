// Stand-in for the GL renderer behind the landscape: it keeps the textures and shaders it was given
// and the time between frames; nothing is drawn.
package rs.lib.mp.pixi

import gl.Shader

class MpPixiRenderer {
    val textureManager = TextureManager()
    val shaderManager = ShaderManager()
    val ticker = Ticker()
}

class Ticker {
    var deltaMs = 0L
}

/**
 * The textures held by the GPU: their image bytes by texture id.
 */
class TextureManager {
    val textures = HashMap<Int, ByteArray>()
    private var nextId = 1

    fun add(data: ByteArray): MpTexture {
        val texture = MpTexture(this, nextId++)
        textures[texture.textureId] = data
        return texture
    }
}

class ShaderManager {
    val shaders = HashMap<String, Shader>()
}

/**
 * A texture on the GPU; its id is -1 once disposed.
 */
class MpTexture(private val manager: TextureManager, textureId: Int) {
    var textureId = textureId
        private set

    fun dispose() {
        manager.textures.remove(textureId)
        textureId = -1
    }
}
