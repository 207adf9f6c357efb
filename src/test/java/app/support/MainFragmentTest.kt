/*
 * Starts the real MainActivity and checks what its main fragment loads and how it reacts. The
 * tests cover the default village landscape and titles, the landscape chosen for a selected
 * location, and sound volume and muting across the settings screen. They also cover the settings
 * result that sends a detailed report. MainScreen.reset after each test restores the location,
 * landscape, store and sound state these tests change.
 */
package app.support

import android.content.Intent
import android.widget.TextView
import androidx.preference.PreferenceFragmentCompat
import app.village.VillageLandscape
import core.CrashReporter
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import yo.app.R
import yo.host.ui.options.SettingsActivity
import yo.host.ui.options.SoundPreference
import yo.lib.mp.model.YoModel

@RunWith(RobolectricTestRunner::class)
class MainFragmentTest {
    @After
    fun tearDown() = MainScreen.reset()

    @Test
    fun startsWithTheDefaultLandscapeAndDisposesIt() {
        val screen = MainScreen.start()
        val landscape = MainScreen.landscape(screen.get())
        assertTrue(landscape is VillageLandscape)
        val title = screen.get().findViewById<TextView>(R.id.location_title)!!
        // The location name and the landscape name share the title, split by a newline.
        assertEquals("London, United Kingdom\nVillage", title.text)
        assertEquals("Weather", screen.get().supportActionBar!!.title)
        screen.pause().stop().destroy()
        // Destroying the activity disposes the landscape's view.
        assertTrue(landscape.view.isDisposed)
    }

    @Test
    fun loadsTheLandscapeOfTheSelectedLocation() {
        YoModel.locationManager.selectedId = "703448"
        // The selected location is mapped to the ocean landscape before the screen starts, so the
        // first load already uses it.
        YoModel.landscapeManager.setLandscapeIdForLocationId("703448", "com.yowindow.ocean")
        val landscape = MainScreen.landscape(MainScreen.start().get())
        assertEquals("com.yowindow.ocean", landscape.id)
        assertFalse(landscape is VillageLandscape)
    }

    @Test
    fun soundSettingAndPauseReachTheLandscapeSounds() {
        val screen = MainScreen.start()
        val engine = MainScreen.landscape(screen.get()).context.soundEngine
        val brook = engine.loops.single { it.name == "yolib/brook_loop_1.ogg" }
        // At the default volume of 0.5, the brook loop plays at 0.2.
        assertEquals(0.2f, brook.volume)
        shadowOf(screen.get()).clickMenuItem(R.id.settings)
        val intent = shadowOf(screen.get()).nextStartedActivityForResult.intent
        screen.pause()
        // Pausing the main screen while settings open mutes the engine.
        assertTrue(engine.isMuted)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup()
        val fragment = settings.get().supportFragmentManager.findFragmentById(android.R.id.content) as PreferenceFragmentCompat
        // After the preference is set to 0 and settings pause, the new volume reaches the brook
        // once the main screen resumes, and the engine is unmuted.
        fragment.findPreference<SoundPreference>("sound")!!.value = 0
        settings.pause()
        screen.resume()
        assertEquals(0f, brook.volume)
        assertFalse(engine.isMuted)
    }

    @Test
    fun settingsResultFiveSendsTheDetailedReport() {
        val activity = MainScreen.start().get()
        shadowOf(activity).clickMenuItem(R.id.settings)
        val settings = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(SettingsActivity::class.java.name, settings.component!!.className)
        // Result code 5 from settings leads to a mail to the report address and one crash report
        // with the message "report".
        shadowOf(activity).receiveResult(settings, 5, Intent())
        assertEquals("android@mail.example", MainScreen.mail(activity).getStringArrayExtra(Intent.EXTRA_EMAIL)!![0])
        assertEquals("report", CrashReporter.exceptions.single().message)
    }
}
