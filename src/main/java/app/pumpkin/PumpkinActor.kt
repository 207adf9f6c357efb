/*
 * Shows a pumpkin in the landscape as a day image plus a night container holding a body and an
 * inner glow. The night part is visible only at night while lightOn is true. A tap at night
 * toggles the light and plays a switch sound; a tap by day plays a random dog bark panned to the
 * pumpkin's position. updateLight recolours both parts for the current distance whenever the
 * context reports a light change or the actor reaches the stage. tick makes the visible night part
 * flicker by varying the body and glow alpha.
 */
package app.pumpkin

import config.BuildFlags
import core.CrashReporter
import display.ScreenDensity
import host.HostApp
import landscapecontext.LandscapeContextDelta
import rs.lib.mp.color.ColorTransformUtil
import rs.lib.mp.event.DeltaEvent
import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import rs.lib.mp.gl.display.TapHelper
import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.pixi.DisplayObjectContainer
import rs.lib.mp.pixi.DisplayUtil
import rs.lib.mp.pixi.InteractionEvent
import rs.lib.mp.pixi.Point
import rs.lib.mp.pixi.Rectangle
import rs.lib.mp.pixi.Sprite
import util.RandomUtil
import yo.lib.mp.gl.landscape.actor.LandscapeActor
import yo.lib.mp.gl.landscape.core.LandscapeView
import kotlin.math.abs
import kotlin.random.Random

class PumpkinActor(landscapeView: LandscapeView) : LandscapeActor(landscapeView, DisplayObjectContainer()) {
    private val dayImage: DisplayObject
    private val nightContainer: DisplayObjectContainer
    private val bodySprite: DisplayObject
    private val glowSprite: DisplayObject
    /**
     * Asset names that playSound prefixes with "yolib/".
     */
    private val dogNames = arrayOf("dog-05", "dog-06", "dog-08", "dog-10")
    /**
     * Only a night-time tap toggles this, and it only matters together with night.
     */
    private var lightOn = true

    /**
     * flickerTime advances by flickerRate per millisecond and restarts once it passes
     * flickerPeriod.
     */
    private var flickerTime = 0F
    private var flickerPeriod = 1F
    private var flickerRate = 0.001F

    /**
     * These color transforms are refilled by every updateLight call instead of being recreated.
     */
    private val dayColor = ColorTransformUtil.create()
    private val nightColor = ColorTransformUtil.create()

    private val tmpPoint = Point()

    private val tapHelper = TapHelper()

    private val tapListener = object : TapHelper.Callback {
        override fun handle(event: InteractionEvent) {
            onTapped()
        }
    }

    private val deltaListener = object: EventListener<Event>() {
        override fun onEvent(event: Event) {
            // Events arriving after disposal are ignored.
            if (this@PumpkinActor.isDisposed()) {
                return
            }
            val delta = (event as DeltaEvent).delta as LandscapeContextDelta
            if (delta.all || delta.light) {
                updateLight()
            }
        }
    }

    init {
        this.name = "pumpkin"
        this.setInteractive(true)

        val assetContainer = checkNotNull(
            HostApp.getInstance().getResourceManager().getLandscapeResources().spriteTree
        )

        val day = assetContainer.buildDisplayObject("PumpkinDay") as Sprite
        day.name = "day"
        dayImage = day
        container.addChild(dayImage)

        nightContainer = assetContainer.buildDisplayObject("PumpkinNight") as DisplayObjectContainer
        nightContainer.name = "night"
        container.addChild(nightContainer)

        // Non-null casts, so construction fails if the night asset has no child named body or
        // innerGlow.
        this.bodySprite = nightContainer.getChildByNameOrNull("body") as DisplayObject
        this.glowSprite = nightContainer.getChildByNameOrNull("innerGlow") as DisplayObject

        // the hit area, measured once the images are in, is at least 30 dp wide and high
        val size = Point()
        // Width and height keep the measured size; only the hit rect is enlarged. At scale 2, a
        // 20x40 pumpkin gets a hit rect of 60x60 from (-30, -30).
        DisplayUtil.measure(this, size)
        setWidth(size.x)
        setHeight(size.y)
        size.x = size.x.coerceAtLeast(ScreenDensity.getScale() * 30)
        size.y = size.y.coerceAtLeast(ScreenDensity.getScale() * 30)
        setHitRect(Rectangle(-size.x / 2, -size.y / 2, size.x, size.y))

        tapHelper.attach(this, tapListener)

        landscapeView.context.onChange.add(deltaListener)

    }

    private fun onTapped() {
        if (landscapeView.context.timeOfDay.isNight()) {
            lightOn = !lightOn
            updateLight()
            playSound("light_switch_1")
        }
        else {

            // play a random bark
            playSound(RandomUtil.pick(dogNames))
        }
    }

    private fun playSound(assetName: String) {
        // Without a sound manager the tap is silent.
        val soundManager = landscapeView.context.getSoundManager() ?: return
        tmpPoint.x = 0f
        val globalPoint = localToGlobal(tmpPoint)
        val point = landscapeView.container.globalToLocal(globalPoint)
        // The actor's origin is mapped into landscape coordinates and then to -1..1 across the
        // viewport. With a width of 1000, x = 250 gives 0.5 - 1 = -0.5.
        val panning = point.x / landscapeView.getViewportWidth() * 2 - 1
        soundManager.play("yolib/$assetName", 0.1f, panning)
    }

    private fun updateLight() {
        // In debug builds a call on a disposed view throws; otherwise it returns without
        // recolouring.
        if (landscapeView.isDisposed) {
             if (BuildFlags.isDebug) {
                throw RuntimeException(
                    "Landscape is already disposed, landscape=${landscapeView.landscape}"
                )
            }
            return
        }

        val context = landscapeView.context
        val glowing = context.timeOfDay.isNight() && lightOn
        var distance = distance
        // If no distance is set, it is derived as worldZ / focalLength when a camera exists. If it
        // is still NaN, the exception is reported and 1000 is used so the color transforms get a
        // number.
        if (distance.isNaN()) {
            if (landscapeView.hasCamera()) distance =
                worldZ / landscapeView.getCamera().focalLength
            if (distance.isNaN())
            {
                CrashReporter.recordException(IllegalStateException("distance is NaN"))
                distance = 1000f
            }
        }
        context.computeColorTransform(dayColor, distance)
        context.computeColorTransform(nightColor, distance, "light")
        dayImage.setColorTransform(dayColor)
        // This visibility is what tick checks before animating the flicker.
        nightContainer.setVisible(glowing)
        if (glowing) {
            nightContainer.setColorTransform(nightColor)
        }
    }

    override fun doDispose() {
        landscapeView.context.onChange.remove(deltaListener)
        tapHelper.dispose()
        super.doDispose()
    }

    override fun doStageAdded() {
        super.doStageAdded()
        // Colours the pumpkin as soon as it reaches the stage, without waiting for a light change.
        updateLight()
    }

    override fun tick(deltaMs: Long) {
        super.tick(deltaMs)
        if (!nightContainer.isVisible) return

        flickerTime += flickerRate * deltaMs
        if (flickerTime > flickerPeriod) {
            flickerTime = 0F
            // The new period is 0.5 + 0.8r capped at 1.0, so it lies in 0.5..1.0. The rate is
            // 0.05..0.45 per second expressed per millisecond; at 0.0002 per ms and a period of
            // 0.8, the cycle lasts 4000 ms.
            flickerPeriod = 1.0.coerceAtMost(0.5 + 0.8 * Random.nextFloat()).toFloat()
            flickerRate = (0.05F + 0.4F * Random.nextFloat()) / 1000F
        }

        // f is a triangle wave: 0 at both ends and flickerPeriod at the midpoint. With period 0.8,
        // f is 0 at t = 0 and 0.8 at t = 0.4.
        val f = (flickerPeriod - abs(flickerTime - flickerPeriod / 2F) * 2).toDouble()
        // At f = 0 the body is at 0.2 and the glow at 0.4. At f = 0.8 the body is 0.68 and the
        // glow 1.04, capped to 1.0.
        val bodyAlpha = 1.0.coerceAtMost(0.2 + 0.6 * f).toFloat()
        bodySprite.setAlpha(bodyAlpha)
        val glowAlpha = 1.0.coerceAtMost(0.4 + 0.8 * f).toFloat()
        glowSprite.setAlpha(glowAlpha)
    }
}
