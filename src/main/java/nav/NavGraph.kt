package nav

import geom.Vector2
import org.json.JSONArray
import util.RandomSource

/**
 * The ways on the ground: nodes at world (x, z) and the nodes each one leads to, read from JSON
 * `[{"id": 1, "x": 0, "z": 500, "links": [2]}, ...]`.
 */
class NavGraph(json: String) {
    /**
     * Keyed by id; a later entry with the same id replaces the earlier one.
     */
    private val nodes = HashMap<Int, NavNode>()

    init {
        val array = JSONArray(json)
        for (i in 0 until array.length()) {
            val node = array.getJSONObject(i)
            val links = node.getJSONArray("links")
            nodes[node.getInt("id")] = NavNode(
                Vector2(node.getDouble("x").toFloat(), node.getDouble("z").toFloat()),
                List(links.length()) { links.getInt(it) }
            )
        }
    }

    fun getNode(id: Int): NavNode? = nodes[id]

    /**
     * The shortest way from the node nearest to `from` to another node picked at random, as node
     * ids with both ends; only the start when that node cannot be reached.
     */
    fun findPath(from: Vector2): List<Int> {
        // Throws NoSuchElementException when the graph has no nodes.
        val start = nodes.keys.minBy { nodes.getValue(it).getPosition().sub(from).lengthSquared() }
        val others = nodes.keys.filter { it != start }
        if (others.isEmpty()) return listOf(start)
        val target = others[RandomSource.getDefault().nextInt(others.size)]
        // Dijkstra: the nearest open node is final when taken
        val distances = hashMapOf(start to 0f)
        val previous = HashMap<Int, Int>()
        val open = mutableSetOf(start)
        while (open.isNotEmpty()) {
            val id = open.minBy { distances.getValue(it) }
            open.remove(id)
            // Stop once the target is final; its distance can no longer shrink.
            if (id == target) break
            val node = nodes.getValue(id)
            for (link in node.links) {
                // Every link must name a node of the graph, or getValue throws here.
                val distance = distances.getValue(id) + nodes.getValue(link).getPosition().sub(node.getPosition()).length()
                if (distance < (distances[link] ?: Float.MAX_VALUE)) {
                    distances[link] = distance
                    previous[link] = id
                    open.add(link)
                }
            }
        }
        // A target never reached has no predecessor.
        if (target !in previous) return listOf(start)
        val path = mutableListOf(target)
        // Walk predecessors back from the target, prepending each, until the start.
        while (path[0] != start) {
            path.add(0, previous.getValue(path[0]))
        }
        return path
    }
}

class NavNode(private val position: Vector2, val links: List<Int>) {
    fun getPosition() = position
}
