package base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/**
 * An activity that shows one fragment in its container; a recreated activity makes it anew rather
 * than restore the system's saved one.
 */
abstract class FragmentHostActivity<F : Fragment>(private val themeId: Int, private val containerId: Int) :
    AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate builds the window.
        setTheme(themeId)
        // Null so the system does not restore the old fragment beside the new one; subclasses
        // still get the saved state.
        super.onCreate(null)
        doCreate(savedInstanceState)
        supportFragmentManager.beginTransaction().add(containerId, createFragment(savedInstanceState)).commit()
    }

    open fun doCreate(savedInstanceState: Bundle?) {
    }

    abstract fun createFragment(savedInstanceState: Bundle?): F

    fun isAlive() = !isFinishing && !isDestroyed
}
