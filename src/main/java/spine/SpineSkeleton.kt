/*
 * Shows a native Spine skeleton, identified by an integer id, as a display object. The constructor
 * loads the skeleton natively and receives three native pointers, which it wraps as the handle,
 * the animation state and the mix state. Calls that play or seek an animation forward to those
 * wrappers and then run a zero-time update, so the pose changes at once. Rendering binds the
 * shader loaded in doInit and draws with the texture that the loader assigns. A shared set of live
 * skeletons decides when a texture shared by copies is disposed.
 */
package spine

import platform.Logger
import core.NativeSpineProvider
import gl.ShaderLoader
import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.pixi.MpPixiRenderer
import rs.lib.mp.pixi.MpTexture
import rs.lib.mp.pixi.Rectangle

class SpineSkeleton(renderer: MpPixiRenderer,
                    private val path: String,
                    private val skeletonPaths: List<String>,
                    atlasData: ByteArray?,
                    skeletonData: List<ByteArray>?) : DisplayObject() {

    var scaleAdjusted = false

    var texture: MpTexture? = null

    private var color = 0

    private val spine = NativeSpineProvider.get()
    private var skeletonId: Int
    var handle: SkeletonHandle
        private set
    var animState: AnimationState
        private set
    private var mixState: MixState

    init {
        // Filled by the native loader: index 0 becomes the handle, 1 the animation state, 2 the
        // mix state.
        val state = longArrayOf(0, 0, 0)
        setRenderer(renderer)
        // Joining live lets disposal tell whether another skeleton still uses the same texture.
        live.add(this)
        skeletonId = NativeSpineProvider.get().spineLoadSkeleton(
            renderer,
            path,
            skeletonPaths.toTypedArray(),
            atlasData,
            skeletonData?.toTypedArray(),
            state
        )
        handle = SkeletonHandle(state[0])
        animState = AnimationState(state[1])
        mixState = MixState(state[2])
    }

    fun getBounds(index: Int): Rectangle {
        val bounds = floatArrayOf(0f, 0f, 0f, 0f)
        // The native call fills the four floats, which are passed to Rectangle in the same order.
        spine.spineGetBounds(skeletonId, index, bounds)
        return Rectangle(bounds[0], bounds[1], bounds[2], bounds[3])
    }

    /**
     * Removes cache entries before freeing, so no later loader copies this freed skeleton;
     * skeletonId becomes -1 afterwards. The texture, shared with copies, is freed by its last user.
     */
    override fun doDispose() {
        Logger.log("doDispose $skeletonId")
        live.remove(this)
        // Removing this skeleton from live first means it does not count itself as a remaining
        // user of the texture.
        if (live.none { it.texture === texture }) texture?.dispose()
        SkeletonLoader.removeEntriesFor(this)
        NativeSpineProvider.get().spineFreeSkeleton(skeletonId)
        skeletonId = -1
        super.doDispose()
    }

    override fun doRender(transform: FloatArray) {
        // Nothing is drawn until a texture is assigned and its id is not -1.
        val texture = texture ?: return
        if (texture.textureId == -1) return
        // When scaleAdjusted is set, the skeleton advances itself by the ticker's delta in
        // seconds; for example, 16 ms becomes 0.016.
        if (scaleAdjusted) {
            updateSkeleton(renderer.ticker.deltaMs * 0.001f)
        }
        val shader = requireShader()
        shader.bind()
        shader.setUniformMatrix("uMVMatrix", transform, 1)
        NativeSpineProvider.get().spineRenderSkeleton(skeletonId, texture.textureId)
    }

    fun playAnimation(track: Int,
                      name: String,
                      loop: Boolean,
                      mix: Boolean,
                      alpha: Float=1f,
                      timeScale: Float=1f): AnimationTrack {
        val animTrack: AnimationTrack
        // With mix, the animation is queued after the current one on the track with a delay of 0.
        // Otherwise it replaces the current animation at once.
        if (mix) {
            animTrack = animState.addAnimation(track, name, loop, 0f)
        }
        else {
            animTrack = animState.setAnimation(track, name, loop)
        }
        animTrack.setAlpha(alpha)
        animTrack.setTimeScale(timeScale)
        // A zero-time update applies the new track to the pose before the next frame.
        spine.spineUpdate(skeletonId, 0f)
        return animTrack
    }

    fun seekTrack(track: Int, loop: Boolean, time: Float) {
        // Looping tracks are shifted by time through addTrackTime; other tracks get time set
        // through setTrackTime.
        if (loop) {
            animState.addTrackTime(track, time, 0f)
        }
        else {
            animState.setTrackTime(track, time)
        }
        spine.spineUpdate(skeletonId, 0f)
    }

    fun setSkeletonPath(skeletonPath: String) {
        // The skin is read before the swap, because the native call returns new pointers and the
        // old handle is replaced. The skin is then applied to the new skeleton.
        val skinName = handle.skin
        val state = longArrayOf(0, 0, 0)
        NativeSpineProvider.get().spineSetSkeleton(skeletonId, skeletonPath, state)
        handle = SkeletonHandle(state[0])
        animState = AnimationState(state[1])
        mixState = MixState(state[2])

        handle.setSkin(skinName)
    }

    fun setSlotColor(slot: String, ct: FloatArray) {
        // ct needs at least eight floats: the first four go to the native side as one color, the
        // next four as a second color.
        spine.spineSetColorForSlot(skeletonId, slot, floatArrayOf(ct[0], ct[1], ct[2], ct[3]), floatArrayOf(ct[4], ct[5], ct[6], ct[7]))
    }

    override fun updateColorTransform() {
        val _colorTransform = _colorTransform ?: return
        // The display alpha is multiplied into the fourth value; for example, 0.8 × 0.5 gives 0.4.
        // The second four values pass unchanged.
        spine.spineSetColor(skeletonId,
            floatArrayOf(_colorTransform[0], _colorTransform[1], _colorTransform[2], _colorTransform[3] * alpha),
            floatArrayOf(_colorTransform[4], _colorTransform[5], _colorTransform[6], _colorTransform[7]))
    }

    fun copy(): SpineSkeleton {
        // The copy is loaded with null data, so the native side gets only the paths. Its texture
        // is null until set; SkeletonLoader sets it to the source's texture.
        return SpineSkeleton(renderer, path, skeletonPaths, null, null)
    }

    override fun doInit() {
        shader = ShaderLoader.load(renderer.shaderManager, renderer, "shaders/spine.glsl")
    }

    override fun getColor(): Int {
        // Returns the value last stored by setColor, which is 0 before any call.
        return color
    }

    override fun setColor(value: Int) {
        color = value
        super.setColor(value)
    }

    fun setAttachment(slot: String, attachment: String) {
        handle.setAttachment(slot, attachment)
    }

    fun setDefaultMix(duration: Float) {
        mixState.setDefaultMix(duration)
    }

    fun setMix(from: String, to: String, duration: Float) {
        mixState.setMix(from, to, duration)
    }

    fun updateSkeleton(delta: Float) {
        // delta is in seconds, as doRender's conversion from ticker milliseconds shows.
        NativeSpineProvider.get().spineUpdate(skeletonId, delta)
    }

    companion object {
        // Skeletons not yet disposed
        private val live = HashSet<SpineSkeleton>()
    }
}
