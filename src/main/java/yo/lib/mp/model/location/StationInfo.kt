/*
 * A weather station known only by its id.
 */
package yo.lib.mp.model.location

class StationInfo(val id: String)
