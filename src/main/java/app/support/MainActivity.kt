/*
 * Adds the main screen fragment to the content view on a fresh start and answers the MainHost
 * questions through it.
 */
package app.support

import android.app.Activity
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.village.VillageLandscape
import yo.lib.mp.model.options.GeneralSettings

/**
 * The launcher activity: holds the main screen.
 */
class MainActivity : AppCompatActivity(), MainHost {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the fragment itself, so the fragment is
        // added, and the session counted, only on a fresh start.
        if (savedInstanceState == null) {
            GeneralSettings.countActivitySession()
            // commitNow makes the fragment findable by getMainFragment as soon as onCreate
            // returns.
            supportFragmentManager.beginTransaction().add(android.R.id.content, MainFragment()).commitNow()
        }
    }

    override fun getMainFragment() = supportFragmentManager.findFragmentById(android.R.id.content) as MainFragment

    override fun getMainActivity(): Activity = this

    /**
     * Amelie lives in the app's own landscape, the village.
     */
    override fun isAmelieAvailable() =
        getMainFragment().getController().getEngine().getLandscapeController().landscape is VillageLandscape
}
