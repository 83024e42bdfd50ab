// Stand-in for FirebaseApp (core.AppHandle): named app instances, looked up by name and deleted.
package core

import java.util.concurrent.ConcurrentHashMap

/** An app registered under [name] when built. */
open class AppHandle(val name: String) {
	init {
		instances[name] = this
	}

	/** Removes this app from the named instances. */
	open fun delete() {
		instances.remove(name)
	}

	companion object {
		private val instances = ConcurrentHashMap<String, AppHandle>()

		/** The app named [name]; IllegalStateException when there is none. */
		@JvmStatic
		fun getInstance(name: String): AppHandle =
			instances[name] ?: throw IllegalStateException("No app named $name")
	}
}
