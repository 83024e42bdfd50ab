// Stand-in for a cascading popup's entry (menu.ShownMenu): one menu that is shown.
package menu

class ShownMenu(val menu: MenuModel)
