/*
 * A settings node with a visibility flag, true until changed.
 */
package app.settings

open class SettingsItem(id: String): SettingsNode(id) {
    var isVisible =  true
}
