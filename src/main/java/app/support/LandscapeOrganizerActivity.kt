/*
 * Builds a plain list of names from the landscape info collection and, once the list is laid out,
 * scrolls to the requested row.
 */
package app.support

import android.app.Activity
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import yo.lib.mp.model.landscape.LandscapeInfoCollection
import yo.lib.mp.model.landscape.LandscapeServer

/**
 * Lists the landscapes, scrolled to the one in "extra_scroll_to_landscape" (in the middle with
 * "extra_scroll_to_middle").
 */
class LandscapeOrganizerActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val scrollTo = intent.getStringExtra("extra_scroll_to_landscape")
        if (scrollTo != null && LandscapeInfoCollection.getOrNull(scrollTo) == null) {
            // Loading the missing info first gives the requested landscape a row; without it,
            // indexOfFirst finds none and no scroll happens.
            LandscapeInfoCollection.put(LandscapeServer.loadInfo(scrollTo))
        }
        val infos = LandscapeInfoCollection.all.toList()
        // A landscape without a manifest name shows as "#" and its short id.
        val names = infos.map { it.manifest?.name ?: ("#" + LandscapeServer.getShortId(it.id)) }
        val list = ListView(this)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, names)
        setContentView(list)
        val index = infos.indexOfFirst { it.id == scrollTo }
        if (index >= 0) {
            val toMiddle = intent.getBooleanExtra("extra_scroll_to_middle", false)
            // Posted because the list has no height until it is laid out; the middle offset puts
            // the row's top at half that height.
            list.post { list.setSelectionFromTop(index, if (toMiddle) list.height / 2 else 0) }
        }
    }
}
