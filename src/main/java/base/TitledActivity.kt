/*
 * Sets the activity title from a key, translated after the base onCreate each time the activity is
 * created.
 */
package base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import i18n.Localization

/**
 * A screen that opens with its title.
 */
open class TitledActivity(private val screenTitle: String) : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = Localization.translate(screenTitle)
    }
}
