/*
 * Keeps one RequestService and returns that same instance from getRequests.
 */
package host

class Services {
    private val requests = RequestService()

    fun getRequests() = requests
}
