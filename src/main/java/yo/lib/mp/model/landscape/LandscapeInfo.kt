/*
 * Describes a landscape by id with an optional manifest, which fromJson builds from JSON holding a
 * name and an optional surprise menu of items.
 */
package yo.lib.mp.model.landscape

import org.json.JSONObject

class LandscapeInfo(val id: String, val manifest: LandscapeManifest?) {
    val hasManifest: Boolean
        get() = manifest != null
}

class LandscapeManifest(val name: String?, val surpriseMenuUi: SurpriseMenuUi?) {
    companion object {
        fun fromJson(json: JSONObject): LandscapeManifest {
            // No surpriseMenuUi object gives a null menu, and a menu without a children array
            // keeps a null list rather than an empty one.
            val ui = json.optJSONObject("surpriseMenuUi")?.let { uiJson ->
                SurpriseMenuUi(uiJson.optJSONArray("children")?.let { array ->
                    (0 until array.length()).map { i ->
                        val item = array.getJSONObject(i)
                        // Each item needs an id and a label, or getString throws JSONException; a
                        // missing or empty emoji becomes null because optString returns an empty
                        // string.
                        SurpriseMenuUiItem(item.getString("id"), item.getString("label"), item.optString("emoji").ifEmpty { null })
                    }
                })
            }
            // An empty or missing name is stored as null too.
            return LandscapeManifest(json.optString("name").ifEmpty { null }, ui)
        }
    }
}

/**
 * The landscape's own surprises, as its surprise menu lists them.
 */
class SurpriseMenuUi(val children: List<SurpriseMenuUiItem>?)

class SurpriseMenuUiItem(val id: String, val label: String, val emoji: String?)
