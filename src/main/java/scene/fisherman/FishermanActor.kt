/*
 * Drives a Spine-animated fisherman on a landscape using a queue of commands and an integer state
 * machine. doStart queues a fixed opening script and enters NONE. Entering NONE takes the next
 * command, or builds random ones when the queue is empty, and applyCommand turns it into a state
 * through setState. doTick then advances the current state each frame, either moving the actor
 * toward nav-graph nodes or waiting for an animation to finish, and goes back to NONE to fetch the
 * next command. Movement is in world x/z but is paced and animated from its on-screen direction
 * through the landscape projector.
 */
package scene.fisherman

import actors.DoorActor
import dice.DiceFactory
import geom.Vector2
import geom.Vector3
import mathutil.MathUtil
import nav.NavGraph
import rs.lib.mp.gl.actor.ActorScript
import rs.lib.mp.pixi.DisplayObjectContainer
import spine.AnimationTrack
import rs.lib.mp.spine.SpineObject
import util.RandomSource
import yo.lib.mp.gl.landscape.core.LandscapeView
import kotlin.math.PI
import kotlin.math.exp

/**
 * landscapeView supplies the nav graph and the projector, and rootContainer is searched for the
 * child named door, whose Spine object plays the door animations.
 */
class FishermanActor(
    private var model: DoorActor,

    private var landscapeView: LandscapeView,
    private var rootContainer: DisplayObjectContainer,
    ) : ActorScript(model) {

    /**
     * Last animation started on track 0; TURN, IDLE, YAWN and the return states poll it, and each
     * of their setState branches assigns it.
     */
    private lateinit var animTrack: AnimationTrack
    /**
     * lateinit: MOVE reads it, and MOVE is only entered through nextCommand, which assigns it
     * first.
     */
    private lateinit var currentCmd: Pair<Int, Int>
    private val spineObject: SpineObject = actor.content
    private var elapsedTime: Float = 0f
    private var state: Int = NONE
    /**
     * checkNotNull makes construction throw IllegalStateException when the landscape has no nav
     * graph.
     */
    private val navGraph: NavGraph = checkNotNull(landscapeView.landscape.getNavGraph())
    /**
     * 1 selects the normal animations and 2 the flipped ones; turn commands set it.
     */
    private var direction: Int = 1
    private var animName = ""
    private var walkAnim = ""
    private var offsetX: Float = 0f
    private var offsetY: Float = 0f
    /**
     * FIFO queue; the second value is a node id, a turn side or a state, depending on the kind.
     */
    private var commands = ArrayList<Pair<Int, Int>>()
    /**
     * World x/z velocity kept between ticks; IDLE and YAWN zero it.
     */
    private var velocity = Vector2(0f)
    /**
     * Start point of the current move segment; doTick measures progress from it.
     */
    private var targetPos = Vector2(0f)
    private val random = DiceFactory.create(RandomSource.getDefault())


    // Difference of the two ground points after projection to the screen
    private fun computeDelta(a: Vector2, b: Vector2): Vector2 {
        val a0 = landscapeView.getProjector().project(Vector3(a.x, 0f, a.y))
        val b0 = landscapeView.getProjector().project(Vector3(b.x, 0f, b.y))
        return b0.sub(a0)
    }

    /**
     * Each branch first restores the state from before NONE, so setState compares against it; this
     * lets one move follow another without restarting the walk. A turn value of 1 gives direction
     * 2, any other gives 1. CMD_ANIM passes its value straight to setState. An unknown kind leaves
     * the state at NONE.
     */
    private fun applyCommand(p: Pair<Int, Int>, previousState: Int) {
        when (p.first) {
            CMD_MOVE_DIAGONAL -> {
                state = previousState
                setState(MOVE)
            }

            CMD_YAWN -> {
                state = previousState
                setState(YAWN)
            }

            CMD_TURN -> {
                direction = if (p.second == 1) 2 else 1
                state = previousState
                setState(TURN)
            }

            CMD_RESET -> {
                state = previousState
                setState(RETURN_TO_HOME)
            }

            CMD_ANIM -> {
                state = previousState
                setState(p.second)
            }
        }
    }

    /**
     * The queue is refilled only when empty; if buildCommands adds nothing, this returns without
     * touching state or currentCmd.
     */
    private fun nextCommand(previousState: Int) {
        if (commands.isEmpty()) {
            buildCommands()
            if (commands.isEmpty())
                return
        }
        currentCmd = commands[0]
        commands.removeFirst()
        applyCommand(currentCmd, previousState)
    }

    /**
     * Starts a looping animation with a 0.9 s mix and returns true, or returns false when that
     * name already plays, so doTick can call it every frame without restarting the loop.
     */
    private fun setWalkAnimation(name: String): Boolean {
        if (name == animName)
            return false
        animName = name
        this.animTrack = spineObject.setAnimation(0, name, true, false)
        animTrack.setMixDuration(0.9f)
        return true
    }

    private fun setDiagonalAnimation(name: String): Boolean {
        if (name == walkAnim)
            return false
        walkAnim = name
        return true
    }

    /**
     * Resets elapsedTime and runs the entry actions of the new state. NONE and RETURN_TO_HOME
     * chain straight into the next command, so one call can pass through several states.
     */
    private fun setState(newState: Int) {
        val oldState = state
        state = newState
        elapsedTime = 0f
        when (newState) {
            MOVE -> {
                if (currentCmd.first != CMD_MOVE_DIAGONAL)
                    return

                // Each segment starts from where the actor is now, even when chained after another
                // move.
                targetPos = Vector2(actor.worldX, actor.worldZ)
                // Chained move: the walk animation, offsets and velocity are kept, so walking
                // stays continuous.
                if (oldState == MOVE)
                    return

                setWalkAnimation(if (direction == 1) "walk_normal" else "walk_flip")
                offsetX = 0f
                offsetY = 0f
                setDiagonalAnimation(if (direction == 1) "diagonal_walk_normal" else "diagonal_walk_flip")
            }

            TURN -> {
                // direction already holds the new facing, set by applyCommand; the skeleton time
                // is set to 0 unless the walk loop for that facing is the current animation.
                var flag = direction != 1
                if ((if (flag) "walk_flip" else "walk_normal") != animName) {
                    spineObject.getSkeleton().setTime(0f)
                }
                var animationName = "rotation_flip_to_normal2"
                if (direction == 2) {
                    animationName = "rotation_normal_to_flip2"
                }
                // The rotation's name replaces animName, so the first setWalkAnimation after a
                // turn always starts a fresh loop.
                animName = animationName
                this.animTrack = spineObject.setAnimation(0, animationName, false, false)
                this.animTrack.setMixDuration(0.9f)
                this.animTrack.setTimeScale(1f)
            }

            IDLE -> {
                val name = "animation"
                velocity = Vector2(0f)
                this.animTrack = spineObject.setAnimation(0, name, false, false)
            }

            // The old state is passed on so the fetched command's setState sees the state from
            // before NONE.
            NONE -> {
                nextCommand(oldState)
            }

            YAWN -> {
                velocity = Vector2(0f)
                this.animTrack = spineObject.setAnimation(0, "stretch", false, false)
                this.animTrack.setMixDuration(0.5f)
            }

            // Both names are cleared so setWalkAnimation cannot skip; then the skin is set and the
            // next command is fetched at once.
            RETURN_TO_HOME -> {
                walkAnim = ""
                animName = walkAnim
                spineObject.setSkin("fisherman")
                setWalkAnimation(if (direction == 1) "walk_normal" else "walk_flip")
                nextCommand(oldState)
            }

            RETURN_IN -> {
                val name = "home_in"
                this.animTrack = spineObject.setAnimation(0, name, false, false)
                this.animTrack.setMixDuration(0.3f)

                // Without a door child only the door animation is skipped.
                getDoorSpine()?.let {
                    it.setAnimation(
                        0,
                        "open_home_in",
                        false,
                        false
                    )
                }
            }

            RETURN_OUT -> {
                val name = "home_out"
                this.animTrack = spineObject.setAnimation(0, name, false, false)
                // A mix of 0 starts home_out without blending from the previous animation.
                this.animTrack.setMixDuration(0.0f)

                getDoorSpine()?.let {
                    it.setAnimation(
                        0,
                        "open_home_out",
                        false,
                        false
                    )
                }
            }
        }
    }

    private fun buildCommands() {
        // A roll of 0 walks a nav path, 1 queues a reset, and any other value queues a yawn.
        val number = random.roll(1)
        if (number == 0) {
            // Walk along a path through the nav graph, turning whenever the horizontal direction changes
            var source = Vector2(actor.worldX, actor.worldZ)
            // Entry 0 of the path is skipped, and each later node becomes a move; a path with
            // fewer than two entries adds nothing.
            val path = navGraph.findPath(source).toMutableList()
            var currentDirection: Int = direction
            val lastIndex = path.lastIndex
            for (index in 1..lastIndex) {
                val node = navGraph.getNode(path[index])!!
                val pos = node.getPosition()
                val delta = computeDelta(source, pos)
                // A negative screen x means facing 1 (LEFT), otherwise facing 2 (RIGHT). Example:
                // facing 1 and node deltas of +30, +10, -5 give turn RIGHT, move, move, turn LEFT,
                // move.
                val newDirection = if (delta.x < 0) 1 else 2
                if (currentDirection != newDirection) {
                    commands.add(
                        Pair(
                            CMD_TURN,
                            if (delta.x < 0) LEFT else RIGHT
                        )
                    )
                    // Tracks the facing that the queued turns will produce, since direction only
                    // changes when they run.
                    currentDirection = newDirection
                }
                commands.add(Pair(CMD_MOVE_DIAGONAL, path[index]))
                source = pos
            }
        } else if (number != 1) {
            // The yawn always plays facing 2.
            if (direction == 1) {
                commands.add(Pair(CMD_TURN, RIGHT))
            }
            commands.add(Pair(CMD_YAWN, 0))
        } else {
            commands.add(Pair(CMD_RESET, 0))
        }
    }

    // Converts a screen point back to a world position
    private fun toWorldPoint(point: Vector2): Vector3 {
        // The world z for this screen y is also passed as the second argument of the x and y
        // conversions.
        val scale = landscapeView.getProjector().screenYToWorldZ(point.y)
        return Vector3(
            landscapeView.getProjector().screenXToWorldX(point.x, scale),
            landscapeView.getProjector().screenYToWorldY(point.y, scale),
            scale
        )
    }

    // Accelerates by the given force with exponential damping and moves the actor on screen, speed depending on the movement angle
    private fun moveTowards(force: Vector2, damping: Float, dt: Float, isForward: Boolean) {
        // Euler step, then exponential decay. With force 100 and damping 2, velocity settles near
        // 100 / 2 = 50, matching the cap. Example: from 0 with dt 0.02 it becomes 2, then 2 ×
        // exp(-0.04) ≈ 1.92.
        velocity = velocity.add(force.mul(dt))
        velocity = velocity.mul(exp(-(damping * dt)))
        velocity.limit(50f)
        if (actor.worldX > 10000.0 || velocity.lengthSquared() <= 0.000001f)
            return

        // Velocity only sets the on-screen direction and a share of full speed; the actual screen
        // step is rebuilt from a base speed.
        val source = Vector2(actor.worldX, actor.worldZ)
        val pos = source.add(velocity.mul(dt))
        val a0 = projectToGround(source)

        val delta = projectToGround(pos).sub(a0)
        if (delta.lengthSquared() <= 0.000001f)
            return

        delta.normalize()
        // angle() is treated as radians, as doTick converts it with 57.295776 degrees per radian,
        // so 45° maps to 0.5 and t is capped there. At t = 0.5, forward moves use 28.5 and others
        // 30, down from 35 at t = 0.
        val angleFactor = delta.angle() * 2f / PI.toFloat()
        val t = MathUtil.clamp(angleFactor, 0f, 0.5f)
        val baseSpeed = if (isForward) MathUtil.lerp(35f, 22f, t) else MathUtil.lerp(35f, 25f, t)
        // Example: at the 50 cap, with scale 1 at the actor's world z, t 0 and dt 0.02, the screen
        // step is 35 × 0.02 = 0.7.
        val speed =
            baseSpeed * landscapeView.getProjector().getScale(source.y) * (velocity.length() / 50f)
        // Only x and z of the unprojected point are written back.
        val worldPoint = toWorldPoint(a0.add(delta.mul(dt).mul(speed)))
        actor.worldX = worldPoint.x
        actor.worldZ = worldPoint.z
    }

    /**
     * The opening script runs before any random plan, because buildCommands is only called once
     * this queue is empty. setState(NONE) pulls the first command.
     */
    override fun doStart() {
        spineObject.setPlaying(true)
        spineObject.getState().setTimeScale(1f)
        actor.vx = 0f
        actor.interactive = true
        actor.zOrderUpdateEnabled = true
        direction = 1
        commands.add(
            Pair(
                CMD_TURN,
                RIGHT
            )
        )
        commands.add(
            Pair(
                CMD_MOVE_DIAGONAL,
                2
            )
        )
        commands.add(Pair(CMD_TURN, LEFT))
        commands.add(
            Pair(
                CMD_ANIM,
                RETURN_IN
            )
        )
        commands.add(
            Pair(
                CMD_ANIM,
                RETURN_TO_HOME
            )
        )
        commands.add(
            Pair(
                CMD_ANIM,
                RETURN_OUT
            )
        )
        commands.add(Pair(CMD_TURN, LEFT))
        commands.add(
            Pair(
                CMD_MOVE_DIAGONAL,
                7
            )
        )
        commands.add(
            Pair(
                CMD_TURN,
                RIGHT
            )
        )
        commands.add(Pair(CMD_MOVE_DIAGONAL, 2))
        setState(NONE)
    }

    /**
     * NONE has no branch, because entering it already fetches the next command.
     */
    override fun doTick(deltaMs: Long) {
        val dt = deltaMs * 0.001f
        elapsedTime += dt
        var animationProgress: Float
        when (state) {
            MOVE -> {
                if (currentCmd.first != CMD_MOVE_DIAGONAL)
                    return

                val source = Vector2(actor.worldX, actor.worldZ)
                // !! throws when the node id is not in the graph.
                val navNode = navGraph.getNode(currentCmd.second)!!
                val destination = navNode.getPosition()
                val targetVector = destination.sub(targetPos)

                // Share of the segment from the start point to the destination already covered
                animationProgress = targetVector.dot(source.sub(targetPos)) / targetVector.dot(targetVector)
                val targetVelocity = computeDelta(targetPos, destination).normalized()
                // Segment direction on screen in degrees: below 11 picks the straight walk, below
                // 33 the 22 variant, otherwise the 45 variant.
                val angle = 57.295776f * targetVelocity.angle()

                // Example: start (0,0), destination (10,0) and actor at (4,3) give 40 / 100 = 0.4;
                // from 1 on, NONE fetches the next command.
                if (animationProgress >= 1f) {
                    setState(NONE)
                } else {
                    // A screen y above -0.1 picks the forward speeds and animations; otherwise the
                    // _from set is used.
                    val toward = destination.sub(source).normalized().mul(100f)
                    moveTowards(toward, 2f, dt, targetVelocity.y > -0.1f)
                    if (targetVelocity.y > -0.1f) {
                        if (state == MOVE)
                            setWalkAnimation(
                                if (direction == 1)
                                    when {
                                        angle < 11f -> "walk_normal"
                                        angle < 33f -> "diagonal_walk_normal_22"
                                        else -> "diagonal_walk_normal_45"
                                    }
                                else when {
                                    angle < 11f -> "walk_flip"
                                    angle < 33f -> "diagonal_walk_flip_22"
                                    else -> "diagonal_walk_flip_45"
                                }
                            )
                    } else if (state == MOVE) {
                        setWalkAnimation(
                            if (direction == 1)
                                when {
                                    angle < 11f -> "walk_normal_from"
                                    angle < 33f -> "diagonal_walk_normal_from_22"
                                    else -> "diagonal_walk_normal_from_45"
                                }
                            else when {
                                angle < 11f -> "walk_flip_from"
                                angle < 33f -> "diagonal_walk_flip_from_22"
                                else -> "diagonal_walk_flip_from_45"
                            }
                        )
                    }
                }
            }

            TURN -> {
                offsetX = 0f
                offsetY = 0f
                animTrack.setTimeScale(1f)
                // Zero force with damping 4 lets leftover velocity fade during the rotation; after
                // 0.5 s it is scaled by exp(-2) ≈ 0.14.
                moveTowards(Vector2(0f), 4f, dt, true)
                if (animTrack.isComplete()) {
                    setState(NONE)
                }
            }

            IDLE -> {
                if (animTrack.isComplete()) {
                    setState(NONE)
                }
            }

            YAWN -> {
                if (animTrack.isComplete()) {
                    setState(NONE)
                }
            }

            // Reached only when the fetch in setState(RETURN_TO_HOME) left the state unchanged.
            RETURN_TO_HOME -> setState(NONE)
            RETURN_IN -> {
                // Once the track passes 1 s, worldZ is set on every tick until the animation
                // completes.
                if (animTrack.getTrackTime() > 1.0f)
                    actor.worldZ = 457f

                if (animTrack.isComplete()) {
                    setState(NONE)
                }
            }

            RETURN_OUT -> {
                if (animTrack.getTrackTime() > 1.0f)
                    actor.worldZ = 455f

                if (animTrack.isComplete()) {
                    setState(NONE)
                }
            }
        }
    }

    /**
     * Null without a door child or body; a non-null object of another type makes a cast throw.
     */
    private fun getDoorSpine(): SpineObject? {
        return getDoor()?.getBody()?.getDisplayObject() as SpineObject?
    }

    private fun getDoor(): DoorActor? {
        return rootContainer.getChildByNameOrNull("door") as DoorActor?
    }

    // Projects a ground point (y = 0) to the screen
    private fun projectToGround(point: Vector2): Vector2 = landscapeView.getProjector().project(Vector3(point.x, 0f, point.y))

    /**
     * CMD_ANIM carries state values as plain ints, so they must stay distinct; RIGHT must stay 1,
     * since applyCommand tests turns against the literal 1.
     */
    companion object {
        // States
        private const val MOVE = 1
        private const val TURN = 2
        private const val IDLE = 3
        private const val NONE = 4
        private const val YAWN = 5
        private const val RETURN_TO_HOME = 6
        private const val RETURN_IN = 7
        private const val RETURN_OUT = 8

        // Command kinds, the first value of a command pair
        private const val CMD_MOVE_DIAGONAL = 0
        private const val CMD_YAWN = 1
        private const val CMD_TURN = 2
        private const val CMD_RESET = 3
        private const val CMD_ANIM = 4

        // Turn targets, the second value of a turn command
        private const val LEFT = 0
        private const val RIGHT = 1
    }
}
