// Stand-in for the renderer's texture loading: reads the image file and gives its bytes to the texture
// manager instead of decoding them into a GPU texture.
package rs.lib.mp.pixi

import rs.lib.mp.file.BinaryFileLoadTaskFactory
import rs.lib.mp.task.CompositeTask

object TextureLoader {
    fun load(textureManager: TextureManager, renderer: MpPixiRenderer, path: String, flags: Int) =
        TextureLoadTask(textureManager, path)
}

class TextureLoadTask(textureManager: TextureManager, path: String) : CompositeTask() {
    var texture: MpTexture? = null
        private set

    init {
        val fileTask = BinaryFileLoadTaskFactory.create(path)
        add(fileTask)
        onFinishSignal.add { if (isSuccess()) texture = textureManager.add(fileTask.data) }
    }
}
