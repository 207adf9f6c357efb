package menu

import android.graphics.drawable.Drawable

/**
 * A menu row: its title with an emoji, or with an icon given as drawable or by drawable name.
 */
class MenuItem(val id: Int, val icon: Drawable?, val title: String) {
    var emoji: String? = null
    var iconName: String? = null
    var hasIcon = false

    /**
     * Lists that show items by toString see the title only.
     */
    override fun toString() = title
}
