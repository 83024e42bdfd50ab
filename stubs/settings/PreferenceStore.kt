// Stand-in for a DataStore-backed settings store (settings.PreferenceStore): where a stored path is kept.
package settings

import prefs.PreferencesBuilder

class PreferenceStore {
	companion object {
		/** The key the path is stored under. */
		@JvmField
		val pathKey = "path"

		/** Puts [path] under [pathKey]. */
		@JvmStatic
		fun writePath(builder: PreferencesBuilder, path: String) = builder.put(pathKey, path)
	}
}
