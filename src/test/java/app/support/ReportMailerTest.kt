/*
 * Checks the mails that the main fragment's report mailer builds. For the support mail it checks
 * the address, the body and the one-line subject. For the detailed report it checks the body's
 * store, log, location and preference sections. Subject assertions vary one input at a time,
 * namely subscription, remote config, geolocation, weather providers and the open landscape, and
 * read the mail intent back through MainScreen.mail.
 */
package app.support

import android.content.Intent.*
import core.CrashReporter
import core.LogCollector
import java.util.Locale
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import yo.app.R
import yo.lib.mp.model.YoModel
import yo.lib.mp.model.billing.Subscription

@RunWith(RobolectricTestRunner::class)
class ReportMailerTest {
    /**
     * JUnit builds a new instance per test, so each test gets its own started activity and mailer.
     */
    private val activity = MainScreen.start().get()
    private val mailer = activity.getMainFragment().reportMailer

    @After
    fun tearDown() = MainScreen.reset()

    /**
     * Sends a support mail and returns only its subject.
     */
    private fun subject(): String {
        mailer.sendSupportEmail()
        return MainScreen.mail(activity).getStringExtra(EXTRA_SUBJECT)!!
    }

    @Test
    fun supportMail() {
        Locale.setDefault(Locale.FRANCE)
        shadowOf(activity).clickMenuItem(R.id.support)
        val mail = MainScreen.mail(activity)
        assertEquals("support@mail.example", mail.getStringArrayExtra(EXTRA_EMAIL)!![0])
        // Under a French locale the body ends with a note on the languages spoken, and under the
        // UK locale the note is left out.
        assertTrue(mail.getStringExtra(EXTRA_TEXT)!!.endsWith("We speak English and Russian.\n\n"))
        val subject = "YoWindow Report 1.0f robolectric,robolectric A15 2643743 London, United Kingdom  station=EGLL app.yo.example n=1"
        assertEquals(subject, mail.getStringExtra(EXTRA_SUBJECT))
        Locale.setDefault(Locale.UK)
        shadowOf(activity).clickMenuItem(R.id.support)
        assertFalse(MainScreen.mail(activity).getStringExtra(EXTRA_TEXT)!!.contains("We speak"))
        // With activity checks on, nothing resolves the mail intent, so sending shows a toast
        // instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        mailer.sendSupportEmail()
        assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun detailedReportWithTheLogCut() {
        LogCollector.add("x".repeat(100000))
        // The expected tail is the last 100000 characters of the collected log, which is now
        // longer than that.
        val log = LogCollector.text.takeLast(100000)
        mailer.sendDetailedReport()
        val mail = MainScreen.mail(activity)
        val text = mail.getStringExtra(EXTRA_TEXT)!!
        assertEquals("android@mail.example", mail.getStringArrayExtra(EXTRA_EMAIL)!![0])
        assertTrue(text.startsWith("\nstore=GOOGLE\nsdk_int=35\nserverUrl=https://app.yo.example\n"))
        assertTrue(text.contains("location=2643743, landscape=com.yowindow.village"))
        // The report marks the shortened log with "[cut]" and follows it directly with the
        // location manager section.
        assertTrue(text.contains("\nlog...\n[cut]$log" + "LocationManager...\n{\"selectedProviders\":{}}Locations...\n"))
        assertTrue(text.contains("\n2643743 London, United Kingdom, timeZone=Europe/London, station=EGLL\n"))
        assertTrue(text.contains("\nPrefs...\nclient_id="))
        // The full report text is also stored under the crash reporter's "text" key.
        assertEquals(text, CrashReporter.customKeys["text"])
    }

    @Test
    fun flavourLettersAndCoordinates() {
        // The version in the subject carries a suffix: "f" by default, "us" with an active
        // subscription, and "u" once subscription_powered is false.
        assertTrue(subject().contains(" 1.0f "))
        YoModel.billingModel.setSubscription(Subscription("unlimited"))
        assertTrue(subject().contains(" 1.0us "))
        YoModel.remoteConfig.values["subscription_powered"] = false
        assertTrue(subject().contains(" 1.0u "))
        YoModel.locationManager.isGeoLocationEnabled = true
        // With geolocation on, the subject adds "auto" after the location and ends with
        // coordinates.
        assertTrue(subject().matches(Regex(".* Kingdom auto .* n=1 51.5085,-0.1257")))
    }

    @Test
    fun providerWords() {
        val providers = YoModel.locationManager.repository.selectedProviders
        val cases = mapOf("foreca" to " foreca", "foreca-nowcasting" to " foreca-nowcasting", "yr" to " forecast=foreca  current=yr")
        for ((current, words) in cases) {
            providers["2643743"] = mutableMapOf("current" to current, "forecast" to "foreca")
            // When both providers resolve to the same name, it appears alone; when the current and
            // forecast providers differ, both are named.
            assertTrue(subject().contains("Kingdom$words station="))
        }
    }

    @Test
    fun landscapeNameCases() {
        val navigator = activity.getMainFragment().getLandscapeNavigator()
        // The default landscape adds nothing after n=1.
        assertTrue(subject().endsWith(" n=1"))
        YoModel.landscapeManager.randomLandscapeId = "http://landscape.yo.example/l/77"
        val cases = mapOf(
            "com.yowindow.ocean" to "Ocean", "http://landscape.yo.example/l/634" to "#634",
            "#random" to "#random/77", "com.example.unknown" to "picture landscape"
        )
        for ((id, name) in cases) {
            navigator.openLandscape(id, null)
            // Built-in landscapes give their name and links give # plus their last segment.
            // #random adds the segment taken from randomLandscapeId (77), and unknown ids are
            // called a picture landscape.
            assertTrue(subject().endsWith(" n=1 $name"))
        }
    }
}
