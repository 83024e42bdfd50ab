// Stand-in for a DataStore preferences editor (prefs.PreferencesBuilder): the values put into it.
package prefs

class PreferencesBuilder {
	val values = HashMap<String, String>()

	fun put(key: String, value: String) {
		values[key] = value
	}
}
