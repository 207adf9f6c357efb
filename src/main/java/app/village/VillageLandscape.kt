/*
 * The village landscape places a pumpkin when made and, on start, starts the MelneVo controller
 * and loads a navigation graph with the door and fisherman skeletons in one composite task. When
 * that task finishes, the door and a fisherman body are placed at graph nodes and added to the
 * view; from then on each tick advances the pumpkin, the door, the fisherman's body and the
 * FishermanActor. getNavGraph returns null until loading succeeds.
 */
package app.village

import actors.DoorActor
import app.melnevo.MelneVoController
import app.pumpkin.PumpkinActor
import display.ScreenDensity
import nav.NavGraph
import rs.lib.mp.file.BinaryFileLoadTaskFactory
import rs.lib.mp.pixi.MpPixiRenderer
import rs.lib.mp.spine.SpineObject
import rs.lib.mp.task.CompositeTask
import scene.fisherman.FishermanActor
import spine.SkeletonLoader
import spine.SpineSkeleton
import wind.WindModel
import yo.lib.mp.gl.landscape.core.Camera
import yo.lib.mp.gl.landscape.core.Landscape

/**
 * The app's default landscape: the village with its pumpkin, its sounds and the fisherman.
 */
class VillageLandscape(renderer: MpPixiRenderer) : Landscape(ID, renderer) {
    private val pumpkin = PumpkinActor(view)
    val melneVo = MelneVoController(context, WindModel(context))
    private var navGraph: NavGraph? = null
    private var door: DoorActor? = null
    private var fisherman: FishermanActor? = null

    init {
        view.setCamera(Camera(1000f))
        // the pumpkin stands right of centre, 12 m away
        pumpkin.x = view.getViewportWidth() * 0.7f
        // The height is given in dp and scaled to pixels by the screen density.
        pumpkin.y = 400 * ScreenDensity.getScale()
        pumpkin.worldZ = 12000f
        view.container.addChild(pumpkin)
    }

    override fun getNavGraph() = navGraph

    override fun start() {
        super.start()
        melneVo.start()
        loadFisherman()
    }

    override fun tick(deltaMs: Long) {
        pumpkin.tick(deltaMs)
        // The door and the fisherman stay null until loading finishes, so these ticks do nothing
        // before then.
        door?.tick(deltaMs)
        fisherman?.actor?.tick(deltaMs)
        fisherman?.tick(deltaMs)
    }

    override fun dispose() {
        melneVo.dispose()
        super.dispose()
    }

    /**
     * Loads the ways and the door's and the fisherman's skeletons; when all are there, the
     * fisherman starts at node 1 and the door stands at node 2.
     */
    private fun loadFisherman() {
        val navTask = BinaryFileLoadTaskFactory.create("$DIR/nav.json")
        val doorLoader = SkeletonLoader(renderer, "$DIR/door", arrayOf("$DIR/door.json"))
        val fishermanLoader = SkeletonLoader(renderer, "$DIR/fisherman", arrayOf("$DIR/fisherman.json"))
        val task = CompositeTask()
        task.add(navTask)
        task.add(doorLoader)
        task.add(fishermanLoader)
        task.onFinishSignal.add {
            val doorSkeleton = doorLoader.skeleton
            val fishermanSkeleton = fishermanLoader.skeleton
            // If the landscape was disposed meanwhile or any part failed, the loaded skeletons are
            // disposed and nothing is added, so navGraph stays null.
            if (view.isDisposed || !navTask.isSuccess() || doorSkeleton == null || fishermanSkeleton == null) {
                doorSkeleton?.dispose()
                fishermanSkeleton?.dispose()
            } else {
                // The nav file's bytes are decoded to a string and parsed into the graph.
                addFisherman(NavGraph(String(navTask.data)), doorSkeleton, fishermanSkeleton)
            }
        }
        task.start()
    }

    private fun addFisherman(graph: NavGraph, doorSkeleton: SpineSkeleton, fishermanSkeleton: SpineSkeleton) {
        navGraph = graph
        val door = DoorActor(view, SpineObject(doorSkeleton))
        door.name = "door"
        // The node's 2D position gives world x and depth z; nodes 1 and 2 must exist, as !! throws
        // otherwise.
        val doorPosition = graph.getNode(2)!!.getPosition()
        door.worldX = doorPosition.x
        door.worldZ = doorPosition.y
        // The door's animation starts playing here; the fisherman's body is not set playing in
        // this method.
        door.content.setPlaying(true)
        view.container.addChild(door)
        this.door = door
        // The fisherman's body is another DoorActor, a Spine actor that moves by vx, wrapped by
        // FishermanActor together with the view and its container.
        val actor = DoorActor(view, SpineObject(fishermanSkeleton))
        val start = graph.getNode(1)!!.getPosition()
        actor.worldX = start.x
        actor.worldZ = start.y
        view.container.addChild(actor)
        fisherman = FishermanActor(actor, view, view.container).also { it.start() }
    }

    companion object {
        const val ID = "com.yowindow.village"
        private const val DIR = "landscape/village"
    }
}
