/*
 * Loads a Spine atlas, the skeleton binaries and a PNG texture as child tasks, and builds a
 * SpineSkeleton once all of them succeed. Loaders are kept in a shared map keyed by a hash of
 * their paths. A later loader with the same key either copies the finished loader's skeleton at
 * once, or holds itself open with a manual task until the first loader signals that it has
 * finished. Copies share the first loader's texture. SpineSkeleton removes map entries that point
 * at it when it is disposed.
 */
package spine

import hashing.Hashing
import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import rs.lib.mp.file.BinaryFileLoadTask
import rs.lib.mp.file.BinaryFileLoadTaskFactory
import rs.lib.mp.pixi.MpPixiRenderer
import rs.lib.mp.pixi.TextureLoader
import rs.lib.mp.task.CompositeTask
import rs.lib.mp.task.ManualTask

class SkeletonLoader(
    val renderer: MpPixiRenderer,
    val path: String,
    val skelPaths: Array<String>) : CompositeTask() {

    var skeleton: SpineSkeleton? = null

    /**
     * The copy is built without file data and is given the same texture object. If the other
     * loader failed, its skeleton is null and this loader's skeleton stays null too.
     */
    private fun applyCachedSkeleton(other: SkeletonLoader) {
        val cached = other.skeleton
        if (cached != null) {
            val spineSkeleton = cached.copy()
            skeleton = spineSkeleton
            spineSkeleton.texture = cached.texture
        }
    }

    override fun doInit() {
        val cacheKey = cacheKey()
        // A loader for the same files is reused; if it is still running, wait for it
        if (instances.containsKey(cacheKey)) {
            val other = instances[cacheKey] ?: error("Required value was null.")
            if (other.isFinished()) {
                applyCachedSkeleton(other)
            } else {
                // This composite stays unfinished until the listener calls done(), after the
                // cached skeleton has been copied.
                val waitTask = ManualTask()
                add(waitTask)
                waitTask.start()
                other.onFinishSignal.add(object : EventListener<Event>() {
                    override fun onEvent(event: Event) {
                        applyCachedSkeleton(other)
                        waitTask.done()
                    }
                })
            }

            return
        }

        val loadTask = CompositeTask()
        loadTask.add(BinaryFileLoadTaskFactory.create(path + ".atlas"))
        for (skelPath in skelPaths) {
            loadTask.add(BinaryFileLoadTaskFactory.create(skelPath))
        }
        val textureTask = TextureLoader.load(renderer.textureManager, renderer, path + ".png", 12)
        loadTask.add(textureTask)

        loadTask.onFinishSignal.add(object : EventListener<Event>() {
            override fun onEvent(event: Event) {
                // A cancelled loader or any failed child cancels this whole task, leaves skeleton
                // null and drops its cache entry, so a later loader loads again.
                if (isCancelled() || !loadTask.isSuccess()) {
                    instances.remove(cacheKey)
                    cancel()
                    return
                }
                // The atlas is the first child because it was added first.
                val atlasTask = loadTask.getChildren()[0] as BinaryFileLoadTask
                val atlasData = atlasTask.data
                val skelData = ArrayList<ByteArray>()
                // Children after the atlas are the skeleton files in skelPaths order. The loop
                // stops at the texture task, which was added last, so skelData lines up with
                // skelPaths.
                for (i in 1 until loadTask.getChildren().size) {
                    if (loadTask.getChildren()[i] !is BinaryFileLoadTask) break
                    skelData.add((loadTask.getChildren()[i] as BinaryFileLoadTask).data)
                }

                val spineSkeleton = SpineSkeleton(
                    renderer,
                    path,
                    skelPaths.toList(),
                    atlasData,
                    skelData
                )

                spineSkeleton.texture = textureTask.texture
                skeleton = spineSkeleton
            }
        })

        // The loader is registered before its children start. A loader with the same key created
        // meanwhile finds it unfinished and waits for it instead of loading the files again.
        instances[cacheKey] = this

        add(loadTask)
        loadTask.start()
    }

    private fun cacheKey(): UInt {
        // The key is built from skelPaths with path appended as the last string.
        return Hashing.hashStrings(skelPaths + path)
    }

    companion object {
        // Loaders by hash of their file paths
        val instances = mutableMapOf<UInt, SkeletonLoader>()

        /**
         * Removes every entry whose loader holds this exact skeleton. filter builds a separate map
         * first, so removing entries does not disturb the iteration.
         */
        fun removeEntriesFor(skeleton: SpineSkeleton) {
            val entries = instances.filter { it.value.skeleton == skeleton }
            for (entry in entries) {
                instances.remove(entry.key)
            }
        }
    }
}
