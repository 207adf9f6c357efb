// Stand-in for the renderer's shader loading: one program per path, nothing compiled.
package gl

import rs.lib.mp.pixi.MpPixiRenderer
import rs.lib.mp.pixi.ShaderManager

object ShaderLoader {
    fun load(shaderManager: ShaderManager, renderer: MpPixiRenderer, path: String) =
        shaderManager.shaders.getOrPut(path) { Shader(path) }
}
