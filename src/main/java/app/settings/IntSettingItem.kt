/*
 * Holds an int and dispatches valueChanged only when a set changes it.
 */
package app.settings

import rs.lib.mp.event.Signal

class IntSettingItem(id: String) : SettingsItem(id) {
    val valueChanged = Signal<Int>()

    var value: Int = 0
    set(value) {
        if (field == value) return
        field = value
        valueChanged.dispatch(value)
    }
}
