// Stand-in for AppCompat's MenuBuilder (menu.MenuModel), built on the framework's MenuBuilder: a
// menu, or a submenu that knows its parent.
package menu

import android.content.Context
import com.android.internal.view.menu.MenuBuilder

open class MenuModel(context: Context, private val parent: MenuModel? = null) : MenuBuilder(context) {
	/** The top menu: this one, or its parent's root for a submenu. */
	override fun getRootMenu(): MenuModel = parent?.getRootMenu() ?: this
}
