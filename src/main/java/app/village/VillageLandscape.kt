package app.village

import app.melnevo.MelneVoController
import app.pumpkin.PumpkinActor
import display.ScreenDensity
import rs.lib.mp.pixi.MpPixiRenderer
import wind.WindModel
import yo.lib.mp.gl.landscape.core.Camera
import yo.lib.mp.gl.landscape.core.Landscape

/**
 * The app's default landscape: the village with its pumpkin, its sounds and the fisherman.
 */
class VillageLandscape(renderer: MpPixiRenderer) : Landscape(ID, renderer) {
    private val pumpkin = PumpkinActor(view)
    private val melneVo = MelneVoController(context, WindModel(context))

    init {
        view.setCamera(Camera(1000f))
        // the pumpkin stands right of centre, 12 m away
        pumpkin.x = view.getViewportWidth() * 0.7f
        pumpkin.y = 400 * ScreenDensity.getScale()
        pumpkin.worldZ = 12000f
        view.container.addChild(pumpkin)
    }

    override fun start() {
        super.start()
        melneVo.start()
    }

    override fun tick(deltaMs: Long) {
        pumpkin.tick(deltaMs)
    }

    override fun dispose() {
        melneVo.dispose()
        super.dispose()
    }

    companion object {
        const val ID = "com.yowindow.village"
    }
}
