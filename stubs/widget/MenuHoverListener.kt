// Stand-in for AppCompat's MenuItemHoverListener (widget.MenuHoverListener).
package widget

import android.view.MenuItem
import menu.MenuEntry
import menu.MenuModel

interface MenuHoverListener {
	/** The pointer entered [item] of [menu]. */
	fun postDelayed(menu: MenuModel, item: MenuEntry)

	/** The pointer left [item] of [menu]. */
	fun removeCallbacks(menu: MenuModel, item: MenuItem?)
}
