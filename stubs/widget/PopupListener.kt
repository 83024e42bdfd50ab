// Stand-in for a popup's panel listener (widget.PopupListener).
package widget

interface PopupListener {
	fun onPanelStateChanged(value: Int)
}
