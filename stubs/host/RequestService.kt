// Stand-in for the service that sends requests to the app's server: it keeps the ids it was asked
// to send.
package host

class RequestService {
    val sent = mutableListOf<String>()

    fun send(id: String) {
        sent.add(id)
    }
}
