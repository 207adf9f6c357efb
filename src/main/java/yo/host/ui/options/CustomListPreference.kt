package yo.host.ui.options

import android.content.Context
import android.util.AttributeSet
import androidx.preference.ListPreference

/**
 * List preference whose N0 override always returns null; the context-only constructor also calls
 * Q0 with null.
 */
class CustomListPreference : ListPreference {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context) : super(context) {
        Q0(null)
    }


    override fun N0(): CharSequence? {
        return null
    }
}
