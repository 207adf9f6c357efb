/*
 * Builds and shows a dialog of surprise menu items: items declared by the current landscape's
 * manifest, fixed built-in entries, and ad entries for free non-trial users. Each tap is logged to
 * Analytics and routed by its numeric id in handleItem. Landscape and built-in surprises start on
 * the controller's thread, while ad entries open external links. The dialog and adapter are
 * created once and reused, and the shared items list is cleared and refilled on each show, so item
 * ids must not collide between manifest and fixed entries.
 */
package app.support

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast

import controller.AppController
import core.Analytics
import core.AppFlags

import game.FootballGame

import i18n.Localization

import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Locale

import menu.MenuItem

import platform.EventCategory
import platform.Logger

import rs.lib.mp.thread.ThreadController

import yo.lib.mp.model.Store
import yo.lib.mp.model.YoModel
import yo.lib.mp.model.landscape.LandscapeInfoCollection

class SurpriseMenuController(
    private val host: MainHost,
) {
    /**
     * The adapter holds this same list, so it is refilled in place and notifyDataSetChanged makes
     * later shows pick up the new contents.
     */
    private val items = ArrayList<MenuItem>()
    private lateinit var surpriseMenuAdapter: SurpriseMenuAdapter
    private var dialog: AlertDialog? = null
    /**
     * Maps menu ids, starting at 100, to the surprise ids from the manifest. handleItem uses this
     * map to decide whether a tap starts a landscape surprise.
     */
    private var itemIds: MutableMap<Int, String> = LinkedHashMap()

    /**
     * Opens a store web URL with ACTION_VIEW. If no handler exists, a translated "Error" toast is
     * shown; any other exception is only logged.
     */
    private fun openPlayStore() {
        val activity: Activity = getMainController().getActivity()
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.snowglobus.android"))
        try {
            activity.startActivity(intent)
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(activity, Localization.translate("Error"), Toast.LENGTH_SHORT).show()
        } catch (ex: Exception) {
            Logger.error(ex)
        }
    }

    /**
     * Uses the same launch and error handling as openPlayStore, then logs an action event even
     * when the launch failed.
     */
    private fun openAppMetricaLink() {
        val activity: Activity = getMainController().getActivity()
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("https://redirect.appmetrica.yandex.com/serve/TRACKING_LINK_ID")
        )
        try {
            activity.startActivity(intent)
        } catch (ex: ActivityNotFoundException) {
            Toast.makeText(activity, Localization.translate("Error"), Toast.LENGTH_SHORT).show()
        } catch (ex: Exception) {
            Logger.error(ex)
        }
        val params = HashMap<String, String>()
        params["name"] = "fillwords_menu_item_tap"
        Analytics.logEvent(EventCategory.CATEGORY_ACTION, params)
    }

    fun show() {
        items.clear()

        // Throws IllegalStateException when no location is selected or the resolved landscape's
        // info is not loaded.
        val locationId = checkNotNull(YoModel.locationManager.selectedId)
        val landscapeId = YoModel.landscapeManager.resolveLandscapeIdForLocationId(locationId)
        val info = checkNotNull(LandscapeInfoCollection.getOrNull(landscapeId))
        if (info.hasManifest) {
            val manifest = checkNotNull(info.manifest)
            val uiManifest = manifest.surpriseMenuUi
            itemIds.clear()
            // Surprises from the landscape manifest get ids from 100 on
            var itemId = 100
            if (uiManifest != null) {
                uiManifest.children?.let {
                    for (surpriseItem in it) {
                        val id = surpriseItem.id
                        // Three manifest surprises get menu ids 100, 101 and 102, which stay clear
                        // of the fixed ids 1, 2, 3, 11 and 12 used below.
                        itemIds[itemId] = id
                        val item = MenuItem(itemId, null, Localization.translate(surpriseItem.label))
                        item.emoji = surpriseItem.emoji
                        items.add(item)

                        itemId++
                    }
                }
            }
        }
        // Fixed ids 1, 2 and 3 match the football, fiesta and Amelie cases in handleItem.
        var item = MenuItem(1, null, Localization.translate("Football"))
        item.emoji = "\u26BD"
        items.add(item)

        item = MenuItem(2, null, Localization.translate("Fiesta"))
        item.emoji = "\uD83C\uDF88"
        items.add(item)

        if (host.isAmelieAvailable()) {
            item = MenuItem(3, null, Localization.translate("Amelie"))
            item.emoji = "\u2601"
            items.add(item)
        }

        val licenseManager = YoModel.licenseManager
        // Ad entries appear only for a free, non-trial license, outside one particular store, and
        // only when neither ads nor promotions are disabled.
        if (licenseManager.isFree && (licenseManager.isTrial == false) && YoModel.store != Store.HUAWEI && !AppFlags.isAdsDisabled && !AppFlags.isPromotionsDisabled) {
            // The title depends on whether the lowercased language code is "ru"; " - " and the
            // translated "Ad" are then appended.
            var title = if (Localization.getLanguage(checkNotNull(Localization.getLocale())).lowercase(Locale.getDefault()) == "ru") {
                "\u0421\u043D\u043E\u0443 \u0413\u043B\u043E\u0431\u0443\u0441"
            } else {
                "Snow Globus"
            }
            title += " - " + Localization.translate("Ad")
            item = MenuItem(11, null, title)
            item.emoji = "\uD83C\uDF84"
            items.add(item)

            // The second ad entry is gated by a remote config flag and shows a named icon instead
            // of an emoji.
            if (YoModel.remoteConfig.getBoolean("fillwords_show_menu_item")) {
                title = "Игра в слова" + " - " + Localization.translate("Ad")
                item = MenuItem(12, null, title)
                item.iconName = "fillwords"

                item.hasIcon = true

                items.add(item)
            }
        }

        if (dialog == null) {
            surpriseMenuAdapter = SurpriseMenuAdapter(host.getMainActivity(), items)
            // The click callback reads the shared items list at tap time, so positions map to the
            // ids from the latest show.
            dialog = SurpriseMenuDialog.create(host.getMainActivity(), surpriseMenuAdapter) { index: Int ->
                val id = items[index].id
                val params = HashMap<String, String>()
                params["name"] = "menu_surprise"
                Analytics.logEvent(EventCategory.CATEGORY_ACTION, params)
                handleItem(id)
            }
        } else {
            surpriseMenuAdapter.notifyDataSetChanged()
        }
        // dialog is non-null here because the first branch assigns it when it was null.
        dialog!!.show()
    }

    /**
     * Fixed ids dispatch through the when block. Any id is then looked up in itemIds, so ids from
     * 100 upward start the matching landscape surprise, and an unknown id does nothing.
     */
    private fun handleItem(id: Int) {
        when (id) {
            1 -> {
                showGame()
            }

            2 -> {
                openFiesta()
            }

            3 -> {
                openAmelie()
            }

            11 -> {
                openPlayStore()
            }

            12 -> {
                openAppMetricaLink()
            }
        }
        val surpriseId = itemIds[id]
        if (surpriseId != null) {
            // The work is posted to the controller's thread. The isDisposed check skips it if that
            // thread was disposed before the task ran.
            getThread().post {
                if (getThread().isDisposed()) {
                    return@post
                }
                getMainController().getEngine().getLandscapeController().getSurpriseController().start(surpriseId)
            }
        }
    }

    private fun openFiesta() {
        getThread().post {
            if (getThread().isDisposed()) {
                return@post
            }
            getMainController().getEngine().getLandscapeController().getSurpriseController().start("fiesta")
        }
    }

    private fun openAmelie() {
        getThread().post {
            if (getThread().isDisposed()) {
                return@post
            }
            getMainController().getEngine().getLandscapeController().getSurpriseController().start("amelie")
        }
    }

    /**
     * A FootballGame is created only when no game is set, so repeated taps do not replace a
     * running game.
     */
    private fun showGame() {
        getThread().post {
            if (getThread().isDisposed()) {
                return@post
            }
            val gameController = getMainController().getGameController()
            val game = gameController.getGame()
            if (game == null) {
                gameController.setGame(FootballGame(getMainController()))
            }
        }
    }

    fun getThread(): ThreadController {
        return getMainController().getThread()
    }

    /**
     * Resolves the controller through the host's fragment on each call instead of caching it.
     */
    fun getMainController(): AppController {
        return host.getMainFragment().getController()
    }
}
