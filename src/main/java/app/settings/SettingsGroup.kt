/*
 * A titled settings node whose children list holds its items.
 */
package app.settings

class SettingsGroup(id: String, title: String) : SettingsNode(id) {
    val title = title
    val children = mutableListOf<SettingsItem>()
}
