/*
 * Holds the app-wide model objects, created together when the object is first used; the licence
 * manager is given the billing model built just before it.
 */
package yo.lib.mp.model

import yo.lib.mp.model.billing.BillingModel
import yo.lib.mp.model.landscape.LandscapeManager
import yo.lib.mp.model.license.LicenseManager
import yo.lib.mp.model.location.LocationManager
import yo.lib.mp.model.options.Options

object YoModel {
    var store = Store.GOOGLE
    var rootDomain = "yo.example"
    val billingModel = BillingModel()
    val licenseManager = LicenseManager(billingModel)
    val remoteConfig = RemoteConfig()
    val options = Options
    val locationManager = LocationManager()
    val landscapeManager = LandscapeManager()

    /**
     * Free means no unlimited subscription, as the licence manager derives it.
     */
    fun isFree() = licenseManager.isFree
}
