// Stand-in for AppCompat's AppCompatDelegate (ui.AppDelegate): the window, its panels and whether
// it has an action bar or is destroyed.
package ui

import android.view.Window
import menu.MenuModel

open class AppDelegate(val window: Window) {
	var panels: Array<PanelState?>? = null
	var hasActionBar = false
	var isDestroyed = false

	/** Tells the window callback that the panel's [menu] closed, unless destroyed. */
	open fun callOnPanelClosed(featureId: Int, panel: PanelState, menu: MenuModel) {
		if (!isDestroyed) window.callback?.onPanelClosed(featureId, menu)
	}

	/** Closes the panel's menu, reporting it to the window callback first when [doCallback]. */
	open fun closePanel(panel: PanelState, doCallback: Boolean) {
		val menu = panel.menu ?: return
		if (doCallback) callOnPanelClosed(panel.featureId, panel, menu)
		menu.close()
	}
}
