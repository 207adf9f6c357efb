/*
 * Tells whether the keyguard is locked now, asking the KeyguardManager system service on each
 * call.
 */
package security

import android.app.KeyguardManager
import android.content.Context
import app.AppHolder

object LockChecker {
    fun isLocked(): Boolean {
        val keyguard = AppHolder.instance.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        return keyguard.isKeyguardLocked
    }
}
