package spine

import android.os.Looper
import app.village.VillageLandscape
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
        assertEquals(2, SkeletonLoader.instances.size)
        val original = SkeletonLoader.instances.values.single { it.path == path }.skeleton!!

        val copy = loader()
        copy.start()
        assertTrue(copy.isSuccess())
        assertNotSame(original, copy.skeleton)
        assertSame(original.texture, copy.skeleton!!.texture)

        landscape.dispose()
        assertTrue(SkeletonLoader.instances.isEmpty())
        assertEquals(-1, original.texture!!.textureId)
        copy.skeleton!!.dispose()
    }

    @Test
    fun secondLoaderWaitsForRunningOne() {
        val first = loader()
        val second = loader()
        first.start()
        second.start()
        assertFalse(second.isFinished())
        idle()
        assertTrue(second.isSuccess())
        assertNotSame(first.skeleton, second.skeleton)
        assertSame(first.skeleton!!.texture, second.skeleton!!.texture)
        second.skeleton!!.dispose()
        first.skeleton!!.dispose()
    }

    @Test
    fun missingFileOrCancelLeavesNoSkeleton() {
        val missing = loader("landscape/village/none.json")
        missing.start()
        idle()
        assertTrue(missing.isFinished())
        assertFalse(missing.isSuccess())
        assertNull(missing.skeleton)

        SkeletonLoader.instances.clear()
        val cancelled = loader()
        cancelled.start()
        cancelled.cancel()
        idle()
        assertTrue(cancelled.isCancelled())
        assertNull(cancelled.skeleton)
    }
}
