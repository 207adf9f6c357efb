package y9

import yo.lib.mp.model.YoModel

/**
 * Reads the remote config on every access; nothing is cached here.
 */
object RemoteFlags {
    /**
     * Whether the shadow-banned accounts can be reviewed; the remote config decides.
     */
    val bannedAccounts: Boolean
        get() = YoModel.remoteConfig.getBoolean("banned_accounts")
}
