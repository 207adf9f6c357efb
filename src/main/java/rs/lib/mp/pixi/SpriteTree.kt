package rs.lib.mp.pixi

import org.json.JSONObject

/**
 * Display objects described by name in a JSON resource: an entry with "children" is a container
 * of named entries, any other a sprite of "width" by "height" filled with "color" (#RRGGBB).
 */
class SpriteTree(resourcePath: String) {
    /**
     * A missing resource throws at construction.
     */
    private val json = JSONObject(
        SpriteTree::class.java.getResourceAsStream(resourcePath)!!.reader(Charsets.UTF_8).use { it.readText() }
    )

    /**
     * Throws JSONException for an unknown name; each call builds new objects.
     */
    fun buildDisplayObject(name: String): DisplayObject = build(name, json.getJSONObject(name))

    private fun build(name: String, node: JSONObject): DisplayObject {
        val children = node.optJSONObject("children")
        val ob = if (children != null) {
            DisplayObjectContainer().also { container ->
                for (childName in children.keys()) {
                    container.addChild(build(childName, children.getJSONObject(childName)))
                }
            }
        } else {
            Sprite().also {
                it.setWidth(node.getDouble("width").toFloat())
                it.setHeight(node.getDouble("height").toFloat())
                // "#FF8000" becomes 0xFF8000; a missing "color" throws JSONException.
                it.setColor(node.getString("color").removePrefix("#").toInt(16))
            }
        }
        ob.name = name
        return ob
    }
}
