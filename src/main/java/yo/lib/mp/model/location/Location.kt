package yo.lib.mp.model.location

/**
 * The location the main screen shows: the selected one, and the id it stands for.
 */
class Location(private val manager: LocationManager) {
    fun getMainId(): String? = manager.selectedId

    /**
     * Null when nothing is selected; "#home" resolves to the home id.
     */
    fun getMainResolvedId(): String? = manager.selectedId?.let { manager.resolveId(it) }
}
