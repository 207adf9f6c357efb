package yo.lib.mp.model.location

class LocationInfo(val id: String) {
    /**
     * True where the region's official time zone is disputed, so the device's time may differ.
     */
    var isQuestionableTimeRegion = false
}
