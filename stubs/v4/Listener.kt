// Stand-in for a listener in an obfuscated Flutter package (v4.Listener); its real name is not known.
package v4

interface Listener {
	fun onIntEvent(value: Int)
}
