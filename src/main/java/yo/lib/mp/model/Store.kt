package yo.lib.mp.model

/**
 * The app stores; GOOGLE is the one this build is made for.
 */
enum class Store {
    /**
     * YoModel.store starts at this value but can be reassigned.
     */
    GOOGLE,
    HUAWEI,
    AMAZON,
    RUSTORE
}
