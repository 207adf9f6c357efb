/*
 * True when the app is installed on external storage, according to its application flags.
 */
package storage

import android.content.Context
import android.content.pm.ApplicationInfo

object StorageUtil {
    fun isOnSdCard(context: Context) = context.applicationInfo.flags and ApplicationInfo.FLAG_EXTERNAL_STORAGE != 0
}
