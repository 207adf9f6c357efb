package platform

/**
 * The categories of analytics events.
 */
object EventCategory {
    /**
     * Compile-time constant, so callers inline the string rather than read this field.
     */
    const val CATEGORY_ACTION = "action"
}
