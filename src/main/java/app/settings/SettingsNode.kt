/*
 * Base for settings entries: a key fixed from the id and an isEnabled flag that starts true.
 */
package app.settings

open class SettingsNode(id: String) {
    val key = id
    var isEnabled = true
}
