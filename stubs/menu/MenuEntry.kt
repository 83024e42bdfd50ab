// Stand-in for a menu item (menu.MenuEntry).
package menu

interface MenuEntry
