// Stand-in for AppCompat's CascadingMenuPopup (menu.CascadingPopup): the menus it shows, outermost
// first, and the handler that runs its delayed submenu actions.
package menu

import android.os.Handler

class CascadingPopup(val handler: Handler) {
	val showingMenus = ArrayList<ShownMenu>()
}
