package app.support

import android.app.Activity

/**
 * The activity that holds the main screen.
 */
interface MainHost {
    fun getMainFragment(): MainFragment

    fun getMainActivity(): Activity

    /**
     * MainActivity answers true only while the village landscape runs.
     */
    fun isAmelieAvailable(): Boolean
}
