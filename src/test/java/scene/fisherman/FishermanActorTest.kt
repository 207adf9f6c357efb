/*
 * Runs the village landscape tick by tick and watches the fisherman's and the door's Spine
 * animations through the native provider's recorded state. The tests cover the opening route, the
 * end of a walk at its nav node, going home without a door, and walk direction against facing.
 * setUp clears the skeleton cache, starts the landscape and idles the main looper, so skeletons
 * have loaded before the actors are looked up.
 */
package scene.fisherman

import actors.DoorActor
import android.os.Looper
import app.village.VillageLandscape
import core.NativeSpineProvider
import geom.Vector2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import rs.lib.mp.pixi.MpPixiRenderer
import spine.SkeletonLoader

@RunWith(RobolectricTestRunner::class)
class FishermanActorTest {
    private val landscape = VillageLandscape(MpPixiRenderer())
    private lateinit var door: DoorActor
    private lateinit var fisherman: DoorActor

    @Before
    fun setUp() {
        SkeletonLoader.instances.clear()
        landscape.start()
        shadowOf(Looper.getMainLooper()).idle()
        door = landscape.view.container.getChildByNameOrNull("door") as DoorActor
        // The fisherman is found as the one DoorActor that is not the door.
        fisherman = landscape.view.container.children.first { it is DoorActor && it !== door } as DoorActor
    }

    @After
    fun tearDown() {
        landscape.dispose()
        // The door is disposed on its own as well, which covers the test that takes it out of the
        // container.
        door.dispose()
        SkeletonLoader.instances.clear()
    }

    private fun animation(name: String): String? {
        val spine = NativeSpineProvider.get()
        // single fails if no instance, or more than one, uses this skeleton path.
        val id = spine.instances.entries.single { it.value.path == "landscape/village/$name" }.key
        // Returns the first entry on track 0, or null when there is none.
        return spine.stateOf(id).tracks[0]?.firstOrNull()?.name
    }

    /**
     * Ticks the landscape for the given seconds; gives the fisherman's and the door's animations
     * in the order they started.
     */
    private fun run(seconds: Int, each: () -> Unit = {}): Pair<List<String?>, List<String?>> {
        val played = mutableListOf<String?>()
        val doorPlayed = mutableListOf<String?>()
        // 20 ticks of 50 ms make one second, so run(40) is 800 ticks.
        repeat(seconds * 20) {
            landscape.tick(50)
            each()
            // A name is added only when it differs from the last one, so the lists hold changes
            // rather than one entry per tick.
            animation("fisherman").let { if (it != played.lastOrNull()) played.add(it) }
            animation("door").let { if (it != doorPlayed.lastOrNull()) doorPlayed.add(it) }
        }
        return played to doorPlayed
    }

    @Test
    fun startWalksOpeningRoute() {
        val (played, doorPlayed) = run(40)
        assertEquals(listOf("rotation_normal_to_flip2", "walk_flip", "rotation_flip_to_normal2", "home_in",
            "home_out", "rotation_flip_to_normal2", "walk_normal", "rotation_normal_to_flip2", "walk_flip"),
            played.take(9))
        // The door opens when the fisherman goes in and again when he comes out.
        assertEquals(listOf("open_home_in", "open_home_out"), doorPlayed)
    }

    @Test
    fun moveEndsWhenItsProgressReachesTheNode() {
        val from = landscape.getNavGraph()!!.getNode(1)!!.getPosition()
        // The vector from node 1 to node 2. Progress projects the fisherman's world x/z onto it,
        // so 0 is node 1, 1 is node 2 and halfway is 0.5.
        val target = landscape.getNavGraph()!!.getNode(2)!!.getPosition().sub(from)
        var progress = 0f
        var walked = 0
        var ended = false
        run(8) {
            // The walk to node 2 goes on while its progress before the tick is below 1, then the turn starts
            val name = animation("fisherman")
            if (!ended && (name == "walk_flip" || walked > 0)) {
                assertEquals(if (progress < 1f) "walk_flip" else "rotation_flip_to_normal2", name)
                ended = progress >= 1f
                walked++
            }
            // Computed after the check, so each tick's check uses the progress from before that
            // tick.
            progress = target.dot(Vector2(fisherman.worldX, fisherman.worldZ).sub(from)) / target.dot(target)
        }
        // More than 20 walking ticks means over a second of walking before the turn.
        assertTrue(ended && walked > 20)
    }

    @Test
    fun withoutDoorFishermanStillGoesInAndOut() {
        landscape.view.container.removeChild(door)
        val (played, doorPlayed) = run(20)
        // Without a door he still plays both home animations, and nothing is recorded for the
        // door.
        assertEquals(listOf("home_in", "home_out"), played.filter { it!!.startsWith("home") })
        assertTrue(doorPlayed.isEmpty())
    }

    @Test
    fun walksFaceTheWayTheyGo() {
        var flip: Boolean? = null
        var startX = 0f
        var walks = 0
        run(300) {
            val name = animation("fisherman")!!
            // True for a flipped walk, false for a normal walk, and null for anything else.
            val next = if ("walk" in name) "flip" in name else null
            if (next != flip) {
                flip?.let {
                    // When a walk ends, a flipped walk must have moved x up and a normal walk must
                    // not have.
                    assertEquals("walk before $name", it, fisherman.x > startX)
                    walks++
                }
                flip = next
                startX = fisherman.x
            }
        }
        // 300 s is 6000 ticks, and at least six walks must have been checked.
        assertTrue(walks > 5)
    }
}
