// Stand-in for a disposable subscription (reactive).
package reactive

class Subscription {
	/** True once [dispose] has run. */
	var isDisposed = false
		private set

	fun dispose() {
		isDisposed = true
	}
}
