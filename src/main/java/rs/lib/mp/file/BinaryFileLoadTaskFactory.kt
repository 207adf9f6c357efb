/*
 * Creates a new, not yet started BinaryFileLoadTask for the given path.
 */
package rs.lib.mp.file

object BinaryFileLoadTaskFactory {
    fun create(path: String) = BinaryFileLoadTask(path)
}
