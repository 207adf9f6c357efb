/*
 * Lets the user pick a predefined unit system from a dialog or override single measurement units,
 * in which case the choice becomes the "custom" system. The fragment inflates R.xml.units_settings
 * hidden, fills each aspect's list from UnitRegistry, shows the root, and binds the current system
 * on start. selectedSystemId tracks the system being shown. Changing any aspect first copies the
 * shown values into the custom system, so only that one unit differs. The selection and the custom
 * system are written to UnitManager on every pause, and pressure is handled apart under a renamed
 * key with a fixed sea or location choice.
 */
package yo.host.ui.options

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory

import units.UnitAspects
import units.UnitLabels
import units.UnitManager
import units.UnitRegistry
import units.UnitSystem

import util.StringUtil

import i18n.Localization

import prefs.SettingsFragmentBase

import org.apache.commons.lang3.ArrayUtils

import app.AppHolder

import base.FragmentHostActivity

import yo.app.R

class UnitsSettingsActivity : FragmentHostActivity<Fragment>(AppHolder.instance.themeId, android.R.id.content) {

    class UnitsSettingsFragment : SettingsFragmentBase() {
        /**
         * Holds the id of the system currently shown. It is set on create, by the dialog and to
         * "custom" on any edit, and is committed to UnitManager only in persistSelection.
         */
        private lateinit var selectedSystemId: String

        private fun populateAspects() {
            val category = findPreference<Preference>("aspects") as PreferenceCategory
            category.title = Localization.translate("Units")
            category.isIconSpaceReserved = false
            // UnitAspects.ids and UnitAspects.labels are read with the same index, so the two
            // arrays must stay aligned.
            for (i in UnitAspects.ids.indices) {
                val aspectId = UnitAspects.ids[i]
                val preference = category.findPreference<Preference>(aspectId) as ListPreference
                preference.isIconSpaceReserved = false

                // The pressure aspect gets fixed entries instead of registry units.
                if (StringUtil.areEqual(aspectId, "pressureLevel")) {
                    setupPressurePreference(preference)
                    continue
                }

                val unitMap = UnitRegistry.instance.findUnits(aspectId)

                val unitIds = ArrayList<String>()
                for (unitId in unitMap.keys) {
                    unitIds.add(unitId)
                }

                // Labels and values are built from the same key order, so entry j labels unit id
                // j.
                val unitIdArray = unitIds.toTypedArray()
                val entries = Array<String>(unitMap.size, { "" })
                for (j in unitIdArray.indices) {
                    entries[j] = UnitLabels.labelOf(unitIdArray[j])
                }
                preference.entries = entries

                preference.entryValues = unitIdArray

                preference.onPreferenceChangeListener = this@UnitsSettingsFragment
                preference.title = Localization.translate(UnitAspects.labels[i])
            }
        }

        /**
         * Commits the shown system as current and saves the custom system every time, even when
         * another system is selected.
         */
        private fun persistSelection() {
            UnitManager.selectSystem(selectedSystemId)
            UnitManager.getSystem("custom").save()
        }

        /**
         * Picking a system only rebinds the screen; UnitManager itself is updated in onPause.
         */
        private fun showUnitSystemDialog() {
            val builder = AlertDialog.Builder(activity)
            builder.setItems(computeUnitLabels(), object : DialogInterface.OnClickListener {

                override fun onClick(dialogInterface: DialogInterface, i: Int) {
                    // The dialog lists labels in the same order as the systemIds array, so a click
                    // index maps straight to a system id.
                    selectUnitSystem(systemIds[i])
                }
            })
            val dialog = builder.create()
            dialog.show()
        }

        /**
         * Copies every unit currently shown into the custom system. The pressure aspect is skipped
         * by its id because its preference was renamed to pressure_level, which is read separately
         * below.
         */
        private fun syncCustomUnits() {
            val customSystem = UnitManager.getSystem("custom")
            for (aspectId in UnitAspects.ids) {
                if (StringUtil.areEqual("pressureLevel", aspectId)) {
                    continue
                }

                val preference = findPreference<Preference>(aspectId) as ListPreference
                preference.isIconSpaceReserved = false
                customSystem.setUnit(aspectId, preference.value)
            }
            val preference = findPreference<Preference>("pressure_level") as ListPreference
            preference.isIconSpaceReserved = false
            customSystem.setPressureLevel(preference.value)
        }

        private fun updatePressureLevel(value: String) {
            val preference = findPreference<Preference>("pressure_level") as ListPreference
            preference.value = value
            // Any value other than sea is shown as location level.
            preference.summary = Localization.translate(if ("sea" == value) "Sea level" else "Location level")
        }

        private fun bindSystem(unitSystem: UnitSystem) {
            for (aspectId in UnitAspects.ids) {
                val preference = findPreference<Preference>(aspectId) as ListPreference?
                if (aspectId == "pressureLevel") {
                    continue
                }
                if (preference == null) {
                    throw IllegalStateException("Required value was null.")
                }
                val unitId = unitSystem.getUnit(aspectId)
                // The unit id must be one of the list's entry values; otherwise findIndexOfValue
                // returns -1 and the method throws, naming the unit and the aspect.
                preference.value = unitId
                val index = preference.findIndexOfValue(unitId)
                if (index == -1) {
                    throw RuntimeException("unitIndex = -1, unitId=" + unitId + ", aspectId=" + aspectId)
                }
                preference.summary = Localization.translate(preference.entries[index].toString())
            }

            updatePressureLevel(unitSystem.getPressureLevel())

            val unitSystemPreference = findPreference<Preference>("unit_system") as Preference
            unitSystemPreference.summary = Localization.translate(unitSystem.getName())
        }

        private fun selectUnitSystem(id: String) {
            selectedSystemId = id
            val unitSystem = UnitManager.getSystem(id)
            bindSystem(unitSystem)
        }

        private fun setupPressurePreference(preference: ListPreference) {
            val values = arrayOf("sea", "location")
            val entries = arrayOf(Localization.translate("Sea level"), Localization.translate("Location level"))
            preference.entries = entries
            preference.entryValues = values
            preference.onPreferenceChangeListener = this@UnitsSettingsFragment
            // The key changes from pressureLevel to pressure_level, and every later lookup and
            // onPreferenceChange use the new key.
            preference.key = "pressure_level"
            preference.title = Localization.translate(Localization.translate("Display pressure for"))
        }

        override fun doCreatePreferences(savedInstanceState: Bundle?) {
            val root = findPreference<Preference>("root") as Preference
            root.isVisible = true
            val unitPreference = findPreference<Preference>("unit_system") as Preference
            unitPreference.isIconSpaceReserved = false
            // The translated label is cut at its first colon and trimmed, so "Unit system:"
            // becomes "Unit system".
            var title = Localization.translate("Unit system:")
            val k = title.indexOf(":")
            if (k != -1) {
                title = title.substring(0, k)
            }
            unitPreference.title = title.trim({ it <= ' ' })

            val unitSystem = UnitManager.getCurrentSystem()
            selectedSystemId = unitSystem.getId()
            unitPreference.summary = Localization.translate(unitSystem.getName())
            unitPreference.onPreferenceClickListener = Preference.OnPreferenceClickListener {
                showUnitSystemDialog()
                false
            }
            populateAspects()
        }

        /**
         * Any edit turns the screen into the custom system. If another system was shown,
         * syncCustomUnits first copies all of its shown units into custom, and only then is the
         * edited aspect overwritten. Editing one aspect while metric is shown therefore leaves
         * custom equal to metric except for that aspect. The summary is found by the new value's
         * position in entryValues, so sea at index 0 shows the first entry.
         */
        override fun onPreferenceChange(pref: Preference, value: Any): Boolean {
            val aspect = pref.key
            val customSystem = UnitManager.getSystem("custom")
            if (!StringUtil.areEqual(selectedSystemId, "custom")) {
                // make the copy first
                syncCustomUnits()
                val unitPreference = findPreference<Preference>("unit_system") as Preference
                unitPreference.summary = Localization.translate(customSystem.getName())
            }
            selectedSystemId = "custom"
            pref.summary = (pref as ListPreference).entries[ArrayUtils.indexOf(pref.entryValues, value)]
            // Pressure is recognised by its renamed key; every other key is an aspect id.
            if ("pressure_level" == aspect) {
                customSystem.setPressureLevel(value as String)
            } else {
                customSystem.setUnit(aspect, value as String)
            }

            return true
        }

        override fun onPause() {
            // Runs on every pause, so choices are committed even if the screen is never closed.
            persistSelection()
            super.onPause()
        }

        override fun onStart() {
            super.onStart()

            // Binds the system UnitManager reports as current, which after a pause is the one
            // persistSelection committed.
            bindSystem(UnitManager.getCurrentSystem())
        }

        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            addPreferencesFromResource(R.xml.units_settings)

            val root = findPreference<Preference>("root") as Preference
            // The hierarchy starts hidden; doCreatePreferences makes the root visible after
            // configuring it.
            root.isVisible = false
        }
    }

    override fun doCreate(savedInstanceState: Bundle?) {
        title = Localization.translate("Units")
    }

    override fun createFragment(savedInstanceState: Bundle?): Fragment {
        return UnitsSettingsFragment()
    }

    companion object {
        private val systemIds = arrayOf("us", "metric", "uk", "finland", "russia")

        /**
         * Builds one translated system name per entry of systemIds, in the same order.
         */
        private fun computeUnitLabels(): Array<String> {
            val result = Array<String>(systemIds.size, { "" })
            for (i in result.indices) {
                val unitSystem = UnitManager.getSystem(systemIds[i])
                val label = unitSystem.getName()
                result[i] = Localization.translate(label)
            }

            return result
        }
    }
}
