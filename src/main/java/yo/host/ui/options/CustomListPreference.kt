package yo.host.ui.options

import android.content.Context
import android.util.AttributeSet
import androidx.preference.ListPreference

/**
 * List preference whose getPositiveButtonText override always returns null; the context-only
 * constructor also sets that text to null.
 */
class CustomListPreference : ListPreference {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context) : super(context) {
        positiveButtonText = null
    }


    override fun getPositiveButtonText(): CharSequence? {
        return null
    }
}
