/*
 * Settings screens that differ from their base class only in the title each passes to it.
 */
package yo.host.ui.options

import base.TitledActivity

class NotificationSettingsActivity : TitledActivity("Notifications")

class WidgetSettingsActivity : TitledActivity("Widgets")

class AboutActivity : TitledActivity("About")

class WeatherSettingsActivity : TitledActivity("Weather")
