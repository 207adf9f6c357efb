/*
 * The app's sound volume in memory; the slider preference sets it, and Options stores and restores
 * it.
 */
package yo.lib.mp.model.options

object SoundOptions {
    /**
     * 0..1
     */
    var volume = 0.5f
}
