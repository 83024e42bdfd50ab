// Stand-in for a cascading popup's hover action (runnables.HoverRunnable): when it runs, the menu
// shown after the hovered one is closed.
package runnables

import menu.MenuEntry
import menu.MenuModel
import menu.ShownMenu

class HoverRunnable(
	val kind: Int,
	val owner: Any,
	val next: ShownMenu?,
	val item: MenuEntry,
	val menu: MenuModel
) : Runnable {
	override fun run() {
		next?.menu?.close()
	}
}
