/*
 * Builds the app server's host name and its HTTPS URL from the model's root domain.
 */
package yo.lib.mp.model.server

import yo.lib.mp.model.YoModel

object YoServer {
    fun getServerName() = "app." + YoModel.rootDomain

    fun getServerUrl() = "https://" + getServerName()
}
