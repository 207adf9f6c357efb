package device

import rs.lib.mp.pixi.DpiIds

object DpiInfo {
    private val limits = intArrayOf(120, 160, 240, 320, 480)

    /**
     * The index in DpiIds.getIds() of the density class that holds the screen's dpi.
     */
    fun getDpiIndex(): Int {
        val dpi = AppInfo.getDpi()
        // Dpi 200 gives 2 (up to 240); above 480 gives the last index.
        val i = limits.indexOfFirst { dpi <= it }
        return if (i == -1) DpiIds.getIds().lastIndex else i
    }
}
