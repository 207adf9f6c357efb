package app.support

import android.content.Intent
import android.os.Bundle

/**
 * Opens the screen that lists the landscapes.
 */
class LandscapeOrganizer(private val fragment: MainFragment) {
    fun open(args: Bundle) {
        // All of args reach the list screen, including its scroll extras.
        fragment.startActivity(Intent(fragment.requireActivity(), LandscapeOrganizerActivity::class.java).putExtras(args))
    }
}
