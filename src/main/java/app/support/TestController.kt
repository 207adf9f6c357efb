/*
 * Provides test hooks for the main fragment. In test mode, runTests attaches an event listener to
 * the controller's thread, and onStartTests sends a fixed request id through the host services.
 * The other methods drive navigation to fixed targets: a landscape by id, a landscape link, a
 * scroll inside the landscape organizer, and a forced guide item.
 */
package app.support

import android.os.Bundle

import controller.AppController

import core.AppFlags

import events.EventSource

import guide.GuideItem

import host.HostApp

import java.util.Random

import platform.Logger

import rs.lib.mp.event.EventListener

import yo.lib.mp.model.YoModel

class TestController(
    private val fragment: MainFragment,
) {
    private val listener: EventListener<EventSource.Event> = TestEventListener()

    /**
     * The "finished" line is logged whether or not test mode is on.
     */
    fun runTests() {
        if (AppFlags.isTestMode) {
            controller.getThread().addListener(TestEventListener())
            stopTests()
        }
        Logger.info("TestController", "test: finished!")
    }

    fun onStartTests() {
        if (AppFlags.isTestMode) {
            sendTestEvent()
        }
    }

    private fun sendTestEvent() {
        val services = HostApp.getInstance().getServices()
        services.getRequests().send("5612d317-5a4c-4c85-bf0d-a9398b831bc7")
    }

    private fun stopTests() {
    }

    fun onPause() {
    }

    private var random = Random()

    /**
     * Read through the fragment on each access, so it follows the fragment's current controller.
     */
    private val controller: AppController
        get() = fragment.getController()

    fun openOceanLandscape() {
        fragment.getLandscapeNavigator().openLandscape("com.yowindow.ocean", null)
    }

    /**
     * The guide item is flagged as a test and marked forced and immediate before being shown.
     */
    fun showGuide() {
        val guideController = controller.getGuideController()
        val item = GuideItem(guideController)
        item.isTest = true
        item.setForced(true)
        item.setImmediate(true)
        guideController.show(item)
    }

    fun openLandscapeLink() {
        val url =
            "http://landscape." + YoModel.rootDomain + "/l/634#commento-db1dd97f031ec47e51d863af21e2088dac75a7fa3ddedf03adb0da351f54d923"
        fragment.getLandscapeNavigator().openUrl(url)
    }

    /**
     * Menus are closed first. The bundle asks the organizer to scroll to the given landscape URL
     * and centre it.
     */
    fun scrollToLandscape() {
        val url = "http://landscape." + YoModel.rootDomain + "/l/2866"
        val args = Bundle()
        args.putString("extra_scroll_to_landscape", url)
        args.putBoolean("extra_scroll_to_middle", true)
        fragment.closeMenus()
        fragment.getLandscapeOrganizer().open(args)
    }
}
