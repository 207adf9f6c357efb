package yo.host.ui.options

import android.content.Context
import android.util.AttributeSet
import androidx.preference.SeekBarPreference
import yo.lib.mp.model.options.SoundOptions

/**
 * The app's volume slider, 0..100.
 */
class SoundPreference(context: Context, attrs: AttributeSet) : SeekBarPreference(context, attrs) {
    /**
     * Makes the slider's volume the app's sound volume (0..1).
     */
    fun saveVolume() {
        // value is the slider's integer 0..100; e.g. 35 becomes 0.35.
        SoundOptions.volume = value / 100f
    }
}
