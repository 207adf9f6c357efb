/*
 * Tests SkeletonLoader and the skeletons it hands out, using the village's fisherman skeleton. It
 * covers the shared cache in SkeletonLoader.instances and a second loader waiting for a running
 * one. It also covers playback, seeking, skin and texture binding through the native Spine
 * provider, and what a missing file or a cancel leaves behind. Loading completes when the main
 * looper is idled, and the cache is cleared before each test.
 */
package spine

import android.os.Looper
import app.village.VillageLandscape
import core.NativeSpineProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import rs.lib.mp.pixi.MpPixiRenderer

@RunWith(RobolectricTestRunner::class)
class SkeletonLoaderTest {
    private val renderer = MpPixiRenderer()
    private val path = "landscape/village/fisherman"

    /**
     * Loads the fisherman path from the given skeleton file, which defaults to its JSON.
     */
    private fun loader(skelPath: String = "$path.json") = SkeletonLoader(renderer, path, arrayOf(skelPath))

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Before
    fun setUp() {
        SkeletonLoader.instances.clear()
    }

    @Test
    fun landscapeLoadsSharesAndDisposeLeavesCache() {
        val landscape = VillageLandscape(renderer)
        landscape.start()
        idle()
        // The village caches two skeletons, one of them the fisherman.
        assertEquals(2, SkeletonLoader.instances.size)
        val original = SkeletonLoader.instances.values.single { it.path == path }.skeleton!!

        val copy = loader()
        // With the path already cached, start succeeds at once with a new skeleton that shares the
        // cached texture.
        copy.start()
        assertTrue(copy.isSuccess())
        assertNotSame(original, copy.skeleton)
        assertSame(original.texture, copy.skeleton!!.texture)

        landscape.dispose()
        // Disposing the landscape empties the cache, but the texture stays alive while the copy
        // holds it, and it is freed (id -1) only when the copy is disposed.
        assertTrue(SkeletonLoader.instances.isEmpty())
        assertNotEquals(-1, original.texture!!.textureId)
        copy.skeleton!!.dispose()
        assertEquals(-1, original.texture!!.textureId)
    }

    @Test
    fun secondLoaderWaitsForRunningOne() {
        val first = loader()
        val second = loader()
        first.start()
        second.start()
        // A second loader for a path that is still loading does not finish until the looper lets
        // the first one finish.
        assertFalse(second.isFinished())
        idle()
        assertTrue(second.isSuccess())
        assertNotSame(first.skeleton, second.skeleton)
        assertSame(first.skeleton!!.texture, second.skeleton!!.texture)
        second.skeleton!!.dispose()
        first.skeleton!!.dispose()
    }

    @Test
    fun skeletonPlaysQueuesSeeksKeepsSkinAndDrawsOnlyWithTexture() {
        val landscape = VillageLandscape(renderer)
        landscape.start()
        idle()
        val skeleton = SkeletonLoader.instances.values.single { it.path == path }.skeleton!!
        val spine = NativeSpineProvider.get()
        // The highest instance id with this path is taken as the one for this skeleton.
        val id = spine.instances.keys.filter { spine.instances.getValue(it).path == path }.max()
        val names = { spine.stateOf(id).tracks[0]!!.map { it.name } }
        skeleton.playAnimation(0, "walk_normal", true, false)
        // The last flag queues stretch after the looping walk, while playing home_in without it
        // replaces both.
        skeleton.playAnimation(0, "stretch", false, true)
        assertEquals(listOf("walk_normal", "stretch"), names())
        val track = skeleton.playAnimation(0, "home_in", false, false)
        assertEquals(listOf("home_in"), names())
        skeleton.seekTrack(0, false, 1.5f)
        // Seeking sets the time of the track that playAnimation returned.
        assertEquals(1.5f, track.getTrackTime())
        skeleton.handle.setSkin("fisherman")
        skeleton.setSkeletonPath("$path.json")
        // Reloading the skeleton path keeps the skin set on the handle.
        assertEquals("fisherman", skeleton.handle.skin)

        val texture = skeleton.texture!!
        skeleton.texture = null
        landscape.render()
        // Without a texture, the instance renders with texture id -1, and setting the texture back
        // binds its id again.
        assertEquals(-1, spine.instances.getValue(id).textureId)
        skeleton.texture = texture
        landscape.render()
        assertEquals(texture.textureId, spine.instances.getValue(id).textureId)
        landscape.dispose()
    }

    @Test
    fun missingFileOrCancelLeavesNoSkeletonAndALaterLoaderRetries() {
        val missing = loader("landscape/village/none.json")
        missing.start()
        idle()
        assertTrue(missing.isFinished())
        assertFalse(missing.isSuccess())
        assertNull(missing.skeleton)
        // A failed load is not cached.
        assertTrue(SkeletonLoader.instances.isEmpty())

        val cancelled = loader()
        cancelled.start()
        cancelled.cancel()
        idle()
        assertTrue(cancelled.isCancelled())
        assertNull(cancelled.skeleton)
        // A cancelled load leaves no skeleton, and a later loader for the same path still loads.
        val retry = loader()
        retry.start()
        idle()
        assertNotNull(retry.skeleton)
        retry.skeleton!!.dispose()
    }
}
