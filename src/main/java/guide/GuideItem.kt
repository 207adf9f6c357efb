package guide

/**
 * A guide message. A forced item replaces the one on screen, an immediate one shows at once.
 */
class GuideItem(controller: AndroidGuideController) {
    var isTest = false
    private var forced = false
    private var immediate = false

    val isForced: Boolean
        get() = forced

    val isImmediate: Boolean
        get() = immediate

    /**
     * Only a test item has the fixed text; all others return an empty string.
     */
    val text: String
        get() = if (isTest) "Test guide" else ""

    fun setForced(value: Boolean) {
        forced = value
    }

    fun setImmediate(value: Boolean) {
        immediate = value
    }
}
