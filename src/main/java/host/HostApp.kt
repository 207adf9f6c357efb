package host

/**
 * The host of the app's services and resources.
 */
class HostApp private constructor() {
    private val services = Services()
    private val resourceManager = ResourceManager()

    fun getServices() = services

    fun getResourceManager() = resourceManager

    companion object {
        /**
         * Created once when the companion loads; every caller gets this same instance.
         */
        private val instance = HostApp()

        fun getInstance() = instance
    }
}
