// Stand-in for an obfuscated Flutter interface (io.flutter.plugin.editing.a_2) whose real
// counterpart is not known: one action, run by its implementer.
package io.flutter.plugin.editing

interface a_2 {
	fun runTransaction()
}
