package yo.lib.mp.model.landscape

import org.json.JSONObject

/**
 * The landscapes known to the app: the ones shipped with it, then those loaded from the server.
 */
object LandscapeInfoCollection {
    /**
     * Insertion order is kept, so shipped landscapes list before the server's.
     */
    private val infos = LinkedHashMap<String, LandscapeInfo>()

    init {
        // Runs on first use; a missing resource throws there.
        val text = LandscapeInfoCollection::class.java.getResourceAsStream("/landscape/manifests.json")!!
            .reader(Charsets.UTF_8).use { it.readText() }
        val json = JSONObject(text)
        for (id in json.keys()) {
            put(LandscapeInfo(id, LandscapeManifest.fromJson(json.getJSONObject(id))))
        }
    }

    val all: Collection<LandscapeInfo>
        get() = infos.values

    fun getOrNull(id: String): LandscapeInfo? = infos[id]

    fun put(info: LandscapeInfo) {
        // A known id gets its info replaced but keeps its place in the order.
        infos[info.id] = info
    }
}
