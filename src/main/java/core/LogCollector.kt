package core

/**
 * Keeps the app's log lines for the detailed report.
 */
object LogCollector {
    val isEnabled = true
    private val lines = StringBuilder()

    val text: String
        get() = lines.toString()

    fun add(line: String) {
        // Each line ends with "\n"; with isEnabled false nothing is kept.
        if (isEnabled) lines.append(line).append('\n')
    }
}
