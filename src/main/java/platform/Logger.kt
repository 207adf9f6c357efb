package platform

import android.util.Log

object Logger {
    fun log(message: String) {
        Log.d("yo", message)
    }

    fun info(tag: String, message: String) {
        Log.i(tag, message)
    }

    fun error(e: Throwable) {
        Log.e("yo", e.message, e)
    }
}
