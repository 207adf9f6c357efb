package rs.lib.mp.file

import android.os.Handler
import android.os.Looper
import rs.lib.mp.task.Task

/**
 * Reads a file shipped with the app (a classpath resource) on the main thread's next turn; a
 * missing file fails the task.
 */
class BinaryFileLoadTask(val path: String) : Task() {
    var data = ByteArray(0)
        private set

    override fun doStart() {
        // Posted, not run inline, so finish never fires inside start().
        Handler(Looper.getMainLooper()).post {
            val stream = BinaryFileLoadTask::class.java.getResourceAsStream("/$path")
            if (stream != null) {
                data = stream.use { it.readBytes() }
            }
            // Failure leaves data as an empty array.
            finish(stream != null)
        }
    }
}
