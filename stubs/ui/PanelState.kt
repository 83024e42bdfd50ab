// Stand-in for AppCompat's PanelFeatureState (ui.PanelState): a window feature's panel and its menu.
package ui

import menu.MenuModel

class PanelState(val featureId: Int) {
	var menu: MenuModel? = null
}
