// Replacement for the landscape server: it knows landscape URLs by their form and answers a URL's
// landscape info as the server does for a photo landscape (no manifest), without a request.
package yo.lib.mp.model.landscape

import java.net.URI

object LandscapeServer {
    /**
     * A landscape page on the server, e.g. "http://landscape.yo.example/l/634".
     */
    fun isLandscapeUrl(id: String): Boolean {
        val uri = URI(id)
        return uri.scheme?.startsWith("http") == true && uri.host?.startsWith("landscape.") == true &&
            uri.path.startsWith("/l/")
    }

    /**
     * The landscape's number on the server: "634" for "http://landscape.yo.example/l/634".
     */
    fun getShortId(url: String): String = URI(url).path.substringAfterLast('/')

    fun loadInfo(url: String): LandscapeInfo = LandscapeInfo(url, null)
}
