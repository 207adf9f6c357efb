/*
 * An ArrayAdapter whose rows show a title, filled by the base class, beside either an emoji or an
 * icon.
 */
package app.support

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import menu.MenuItem
import yo.app.R

/**
 * Rows of the surprise menu: the emoji or the icon, and the title. Shows the list it is given, as
 * that list changes.
 */
class SurpriseMenuAdapter(activity: Activity, items: List<MenuItem>) :
    ArrayAdapter<MenuItem>(activity, R.layout.surprise_menu_item, R.id.title, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The base adapter inflates or reuses the row and sets R.id.title from the item's
        // toString().
        val view = super.getView(position, convertView, parent)
        val item = getItem(position)!!
        val emoji = view.findViewById<TextView>(R.id.emoji)!!
        val icon = view.findViewById<ImageView>(R.id.icon)!!
        // A reused row may have shown the other kind of item, so both visibilities are set on
        // every call.
        emoji.visibility = if (item.hasIcon) View.GONE else View.VISIBLE
        emoji.text = item.emoji
        icon.visibility = if (item.hasIcon) View.VISIBLE else View.GONE
        if (item.hasIcon) {
            if (item.icon != null) {
                icon.setImageDrawable(item.icon)
            } else {
                // With no drawable object, the icon is found by name among the package's drawable
                // resources.
                icon.setImageResource(context.resources.getIdentifier(item.iconName, "drawable", context.packageName))
            }
        }
        return view
    }
}
