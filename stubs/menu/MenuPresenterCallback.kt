// Stand-in for a menu presenter's callback (menu.MenuPresenterCallback).
package menu

interface MenuPresenterCallback {
	/** [menu] is closing; [closeAll] asks to close its whole panel. */
	fun closeMenu(menu: MenuModel, closeAll: Boolean)

	/** [menu] is about to open; false refuses it. */
	fun onPrepareMenu(menu: MenuModel): Boolean
}
