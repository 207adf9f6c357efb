package app

import android.app.Application
import yo.app.R
import yo.lib.mp.model.Store
import yo.lib.mp.model.YoModel

/**
 * The app's Application: reads the stored options when the app starts.
 */
class AppHolder : Application() {
    val themeId = R.style.AppTheme

    override fun onCreate() {
        super.onCreate()
        instance = this
        YoModel.options.read()
    }

    companion object {
        /**
         * Set in onCreate; reading it before the app has started throws.
         */
        lateinit var instance: AppHolder

        /**
         * Huawei store builds default to "huawei_fused", all others to "google_fused".
         */
        val defaultLocationServiceId: String
            get() = if (YoModel.store == Store.HUAWEI) "huawei_fused" else "google_fused"
    }
}
