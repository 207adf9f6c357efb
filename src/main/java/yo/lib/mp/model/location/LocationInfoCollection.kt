/*
 * Keeps one LocationInfo per id, creating a blank one the first time an id is asked for.
 */
package yo.lib.mp.model.location

object LocationInfoCollection {
    private val infos = mutableMapOf<String, LocationInfo>()

    fun get(id: String): LocationInfo = infos.getOrPut(id) { LocationInfo(id) }

    override fun toString() = infos.values.joinToString("\n", postfix = "\n")
}
