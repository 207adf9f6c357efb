package config

/**
 * Build-wide flags; isDebug is a var, so it can change while the app runs.
 */
object BuildFlags {
    /**
     * True in a developer's build; this build is a release one.
     */
    var isDebug = false
}
