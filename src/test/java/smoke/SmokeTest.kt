package smoke

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import yo.lib.mp.model.options.Options
import yo.lib.mp.model.options.SoundOptions

@RunWith(RobolectricTestRunner::class)
class SmokeTest {
    @Test
    fun optionsSurvive() {
        SoundOptions.volume = 0.25f
        Options.apply()
        SoundOptions.volume = 0.9f
        Options.read()
        assertEquals(0.25f, SoundOptions.volume)
    }
}
