// Stand-in for Flutter's localization helper (localization.LocaleResources): the app context whose
// resources are looked up, and locale-tag parsing.
package localization

import android.content.Context
import java.util.Locale

class LocaleResources(val context: Context) {
	companion object {
		/** Parses a tag such as "fr-CA" or "fr_CA". */
		@JvmStatic
		fun localeFromString(tag: String): Locale = Locale.forLanguageTag(tag.replace('_', '-'))
	}
}
