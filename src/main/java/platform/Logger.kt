/*
 * Writes each message both to the Android log and to LogCollector; log and error use the tag "yo",
 * info uses the caller's tag.
 */
package platform

import android.util.Log
import core.LogCollector

object Logger {
    fun log(message: String) {
        Log.d("yo", message)
        LogCollector.add(message)
    }

    fun info(tag: String, message: String) {
        Log.i(tag, message)
        LogCollector.add("$tag: $message")
    }

    fun error(e: Throwable) {
        Log.e("yo", e.message, e)
        LogCollector.add(e.toString())
    }
}
