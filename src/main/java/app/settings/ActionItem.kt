/*
 * Adds a title, an optional subtitle and an isActive flag to settings items.
 */
package app.settings

open class ActionItem(id: String, title: String) : SettingsItem(id) {
    val title = title
    var subtitle: String? = null

    var isActive: Boolean = true
}
