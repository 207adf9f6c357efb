package core

/**
 * How this install runs: in test mode for automated test runs, and with or without ads and
 * promotions.
 */
object AppFlags {
    /**
     * All start false: test mode off, ads and promotions allowed.
     */
    var isTestMode = false
    var isAdsDisabled = false
    var isPromotionsDisabled = false
}
