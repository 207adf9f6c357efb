/*
 * An object starts off stage. The first stageAdded runs doInit once for the object's whole life,
 * then doStageAdded runs on every arrival, and stageRemoved mirrors this. render skips hidden or
 * disposed objects; otherwise it copies the parent matrix, applies the offset and scale, and
 * passes the result to doRender. setAlpha and setColorTransform both end in updateColorTransform,
 * a hook for subclasses. localToGlobal and globalToLocal handle offset and uniform scale only.
 * dispose runs once and by default detaches the object from its parent.
 */
package rs.lib.mp.pixi

import gl.Shader
import rs.lib.mp.event.Signal

/**
 * A node of the display tree: position and scale relative to its parent, alpha, visibility,
 * colour transform, hit rect, and the renderer that draws it once it is on stage.
 */
open class DisplayObject {
    var name: String? = null
    var parent: DisplayObjectContainer? = null
        /**
         * Set by the container's addChild and removeChild.
         */
        internal set
    var x = 0f
    var y = 0f
    var scale = 1f

    private var _alpha = 1f
    val alpha: Float
        get() = _alpha

    private var _visible = true
    val isVisible: Boolean
        get() = _visible

    var interactive = false
        /**
         * Renamed on the JVM so the property's setter does not clash with the setInteractive
         * function below.
         */
        @JvmName("changeInteractive") set

    /**
     * Hears the pointer events that hit this object.
     */
    val onMotion = Signal<InteractionEvent>()

    /**
     * NaN means no size was set, and DisplayUtil's bounds then leave the object out.
     */
    private var explicitWidth = Float.NaN
    private var explicitHeight = Float.NaN
    private var hitRect: Rectangle? = null

    /**
     * Eight values: the red, green, blue and alpha multipliers, then their offsets.
     */
    protected var _colorTransform: FloatArray? = null
    private var color = 0xFFFFFF

    private var _renderer: MpPixiRenderer? = null
    /**
     * Throws IllegalStateException until setRenderer has been called.
     */
    val renderer: MpPixiRenderer
        get() = checkNotNull(_renderer)

    var shader: Shader? = null

    /**
     * Makes doInit run on the first stageAdded only, not on every return to the stage.
     */
    private var initialized = false
    var isOnStage = false
        private set
    private var disposed = false

    fun setRenderer(renderer: MpPixiRenderer) {
        _renderer = renderer
    }

    fun requireShader(): Shader = checkNotNull(shader)

    fun setAlpha(value: Float) {
        _alpha = value
        updateColorTransform()
    }

    fun setVisible(value: Boolean) {
        _visible = value
    }

    fun setInteractive(value: Boolean) {
        interactive = value
    }

    fun setWidth(value: Float) {
        explicitWidth = value
    }

    fun setHeight(value: Float) {
        explicitHeight = value
    }

    fun getWidth() = explicitWidth

    fun getHeight() = explicitHeight

    fun setHitRect(rect: Rectangle?) {
        hitRect = rect
    }

    fun getHitRect() = hitRect

    fun setColorTransform(ct: FloatArray?) {
        _colorTransform = ct
        updateColorTransform()
    }

    fun getColorTransform() = _colorTransform

    open fun updateColorTransform() {
    }

    open fun getColor(): Int = color

    open fun setColor(value: Int) {
        color = value
    }

    /**
     * Each ancestor maps the point to its own x plus the point times its scale; e.g. (2, 0) in a
     * child at x 10, scale 2, under a parent at x 5, scale 1, gives 14 and then 19.
     */
    fun localToGlobal(p: Point): Point {
        var ob: DisplayObject? = this
        val result = Point(p.x, p.y)
        while (ob != null) {
            result.x = ob.x + result.x * ob.scale
            result.y = ob.y + result.y * ob.scale
            ob = ob.parent
        }
        return result
    }

    fun globalToLocal(p: Point): Point {
        val origin = localToGlobal(Point())
        val unit = localToGlobal(Point(1f, 0f)).x - origin.x
        return Point((p.x - origin.x) / unit, (p.y - origin.y) / unit)
    }

    internal fun stageAdded() {
        if (!initialized) {
            initialized = true
            doInit()
        }
        isOnStage = true
        doStageAdded()
    }

    internal fun stageRemoved() {
        isOnStage = false
        doStageRemoved()
    }

    open fun doInit() {
    }

    open fun doStageAdded() {
    }

    open fun doStageRemoved() {
    }

    /**
     * Draws this object with the transform of its parent: a 4x4 column-major matrix.
     */
    fun render(parentTransform: FloatArray) {
        if (!_visible || disposed) return
        val transform = parentTransform.copyOf()
        // This object's offset is scaled by the parent's scale at indices 0 and 5 and added to the
        // parent's translation; e.g. parent scale 2 and x 10 add 20.
        transform[12] += x * parentTransform[0]
        transform[13] += y * parentTransform[5]
        transform[0] *= scale
        transform[5] *= scale
        doRender(transform)
    }

    open fun doRender(transform: FloatArray) {
    }

    fun isDisposed() = disposed

    fun dispose() {
        // Repeated calls do nothing.
        if (disposed) return
        disposed = true
        doDispose()
    }

    open fun doDispose() {
        parent?.removeChild(this)
    }
}
