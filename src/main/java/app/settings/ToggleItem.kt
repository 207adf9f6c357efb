/*
 * An action item with a checked state that dispatches checkedChanged only on a real change, after
 * storing the new value.
 */
package app.settings

import rs.lib.mp.event.Signal

class ToggleItem(id: String, title: String) : ActionItem(id, title) {
    val checkedChanged = Signal<Boolean>()

    var isChecked = false
        set(value) {
            if (field == value) return
            field = value
            checkedChanged.dispatch(value)
        }
}
