package p9

/**
 * The extra that opens the blocked-accounts screen in banned mode.
 */
object IntentExtras {
    /**
     * Both constants go together: the extra named key holding value.
     */
    const val key = "mode"
    const val value = "banned"
}
