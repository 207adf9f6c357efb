// Stand-in for the native Spine runtime: it keeps skeletons, skins, attachments, colours, animation
// tracks and their times, and draws nothing. A skeleton file here is a small JSON text: its skins,
// bounding boxes [x, y, width, height] and each animation's duration in seconds.
package core

import org.json.JSONObject
import rs.lib.mp.pixi.MpPixiRenderer

class NativeSpineProvider {
    class SkeletonData(text: String) {
        private val json = JSONObject(text)
        val skins = json.getJSONArray("skins").let { a -> List(a.length()) { a.getString(it) } }
        val bounds = json.getJSONArray("bounds")
        val durations = json.getJSONObject("animations").let { a ->
            a.keys().asSequence().associateWith { a.getDouble(it).toFloat() }
        }
    }

    class Skeleton(val data: SkeletonData) {
        var skin: String? = null
        val attachments = HashMap<String, String>()
        var scaleX = 1f
        var time = 0f
    }

    class TrackEntry(val name: String, val loop: Boolean, val duration: Float, val delay: Float) {
        var time = 0f
        var timeScale = 1f
        var alpha = 1f
        var mixDuration = 0f

        fun isComplete() = !loop && time >= duration
    }

    class Mix {
        var defaultMix = 0f
        val mixes = HashMap<Pair<String, String>, Float>()
    }

    /**
     * The tracks by index; the first entry of a track plays, the others wait in line.
     */
    class State(val data: SkeletonData, val mix: Mix) {
        var timeScale = 1f
        val tracks = HashMap<Int, MutableList<TrackEntry>>()
    }

    class Instance(val path: String) {
        var pointers = longArrayOf(0, 0, 0)
        var color = FloatArray(8)
        val slotColors = HashMap<String, FloatArray>()
        var textureId = -1
    }

    private val dataByPath = HashMap<String, SkeletonData>()
    private val objects = HashMap<Long, Any>()
    private var nextPointer = 1L
    val instances = HashMap<Int, Instance>()
    private var nextId = 1

    @Suppress("UNCHECKED_CAST")
    private fun <T> at(pointer: Long) = objects[pointer] as T

    private fun put(ob: Any) = nextPointer++.also { objects[it] = ob }

    private fun release(ob: Any) {
        objects.values.remove(ob)
    }

    fun skeletonOf(id: Int): Skeleton = at(instances.getValue(id).pointers[0])

    fun stateOf(id: Int): State = at(instances.getValue(id).pointers[1])

    /**
     * Without bytes the skeleton files loaded before under the same paths are used.
     */
    fun spineLoadSkeleton(renderer: MpPixiRenderer, path: String, skeletonPaths: Array<String>, atlas: ByteArray?,
                          files: Array<ByteArray>?, state: LongArray): Int {
        // The renderer and atlas arguments are ignored here. The Spine runtime needs the atlas to
        // find the texture regions of attachments.
        files?.forEachIndexed { i, bytes -> dataByPath[skeletonPaths[i]] = SkeletonData(String(bytes)) }
        val id = nextId++
        instances[id] = Instance(path)
        spineSetSkeleton(id, skeletonPaths[0], state)
        return id
    }

    fun spineSetSkeleton(id: Int, skeletonPath: String, state: LongArray) {
        val instance = instances.getValue(id)
        val data = dataByPath[skeletonPath] ?: return
        freeParts(instance)
        val mix = Mix()
        instance.pointers = longArrayOf(put(Skeleton(data)), put(State(data, mix)), put(mix))
        instance.pointers.copyInto(state)
    }

    private fun freeParts(instance: Instance) {
        objects.remove(instance.pointers[1])?.let { (it as State).tracks.values.flatten().forEach(::release) }
        instance.pointers.forEach { objects.remove(it) }
    }

    fun spineFreeSkeleton(id: Int) {
        instances.remove(id)?.let { freeParts(it) }
    }

    fun spineGetBounds(id: Int, index: Int, bounds: FloatArray) {
        val box = skeletonOf(id).data.bounds.getJSONArray(index)
        for (i in 0..3) bounds[i] = box.getDouble(i).toFloat()
    }

    fun spineRenderSkeleton(id: Int, textureId: Int) {
        instances.getValue(id).textureId = textureId
    }

    /**
     * Advances the skeleton's time and its tracks; a waiting entry starts when the one before it
     * has played its duration and the waiting one's delay.
     */
    fun spineUpdate(id: Int, delta: Float) {
        skeletonOf(id).time += delta
        val state = stateOf(id)
        for (entries in state.tracks.values) {
            val current = entries.firstOrNull() ?: continue
            current.time += delta * current.timeScale * state.timeScale
            val next = entries.getOrNull(1)
            // The next entry takes over at this exact moment, with no crossfade. Spine's
            // AnimationState keeps applying the previous animation over the mix duration, whereas
            // here mixDuration is only stored.
            if (next != null && current.time >= current.duration + next.delay) release(entries.removeAt(0))
        }
    }

    fun spineSetColor(id: Int, multipliers: FloatArray, offsets: FloatArray) {
        instances.getValue(id).color = multipliers + offsets
    }

    fun spineSetColorForSlot(id: Int, slot: String, multipliers: FloatArray, offsets: FloatArray) {
        instances.getValue(id).slotColors[slot] = multipliers + offsets
    }

    fun spineSkeletonGetSkin(pointer: Long) = at<Skeleton>(pointer).skin

    fun spineSkeletonSetSkin(pointer: Long, name: String) {
        at<Skeleton>(pointer).skin = name.ifEmpty { null }
    }

    fun spineSkeletonSetAttachment(pointer: Long, slot: String, attachment: String) {
        at<Skeleton>(pointer).attachments[slot] = attachment
    }

    fun spineSkeletonSetScaleX(pointer: Long, value: Float) {
        at<Skeleton>(pointer).scaleX = value
    }

    fun spineSkeletonSetTime(pointer: Long, time: Float) {
        at<Skeleton>(pointer).time = time
    }

    /**
     * Replaces the track's entries by a new one, mixed from the one that played.
     */
    fun spineStateSetAnimation(pointer: Long, track: Int, name: String, loop: Boolean): Long {
        val entries = at<State>(pointer).tracks.getOrPut(track) { ArrayList() }
        val from = entries.firstOrNull()?.name
        entries.forEach(::release)
        entries.clear()
        return addEntry(pointer, track, name, loop, 0f, from)
    }

    fun spineStateAddAnimation(pointer: Long, track: Int, name: String, loop: Boolean, delay: Float): Long {
        return addEntry(pointer, track, name, loop, delay, at<State>(pointer).tracks[track]?.lastOrNull()?.name)
    }

    private fun addEntry(pointer: Long, track: Int, name: String, loop: Boolean, delay: Float, from: String?): Long {
        val state = at<State>(pointer)
        val entry = TrackEntry(name, loop, checkNotNull(state.data.durations[name]) { "No animation $name" }, delay)
        entry.mixDuration = state.mix.mixes[from to name] ?: state.mix.defaultMix
        state.tracks.getOrPut(track) { ArrayList() }.add(entry)
        return put(entry)
    }

    fun spineStateSetTrackTime(pointer: Long, track: Int, time: Float) {
        at<State>(pointer).tracks[track]?.firstOrNull()?.time = time
    }

    fun spineStateAddTrackTime(pointer: Long, track: Int, time: Float, mixDuration: Float) {
        val entry = at<State>(pointer).tracks[track]?.firstOrNull() ?: return
        entry.time += time
        entry.mixDuration = mixDuration
    }

    fun spineStateSetTimeScale(pointer: Long, value: Float) {
        at<State>(pointer).timeScale = value
    }

    fun spineMixSetDefault(pointer: Long, duration: Float) {
        at<Mix>(pointer).defaultMix = duration
    }

    fun spineMixSet(pointer: Long, from: String, to: String, duration: Float) {
        at<Mix>(pointer).mixes[from to to] = duration
    }

    fun spineTrackSetAlpha(pointer: Long, value: Float) {
        at<TrackEntry>(pointer).alpha = value
    }

    fun spineTrackSetTimeScale(pointer: Long, value: Float) {
        at<TrackEntry>(pointer).timeScale = value
    }

    fun spineTrackSetMixDuration(pointer: Long, value: Float) {
        at<TrackEntry>(pointer).mixDuration = value
    }

    fun spineTrackIsComplete(pointer: Long) = at<TrackEntry>(pointer).isComplete()

    fun spineTrackGetTime(pointer: Long) = at<TrackEntry>(pointer).time

    companion object {
        private val instance = NativeSpineProvider()

        fun get() = instance
    }
}
