package units

/**
 * The measured quantities whose unit the user picks; labels are index-aligned with ids.
 */
object UnitAspects {
    /**
     * The last id, pressureLevel, is not a unit and has no label.
     */
    val ids = arrayOf("temperature", "wind_speed", "pressure", "distance", "rain_rate", "pressureLevel")
    val labels = arrayOf("Temperature", "Wind speed", "Pressure", "Distance", "Precipitation", "Pressure level")
}
