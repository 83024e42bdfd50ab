// Stand-in for the play-services credential helper that fills the hidden activity's intent
// (credentials.IntentExtras).
package credentials

import android.content.Intent
import android.os.Bundle

class IntentExtras {
	companion object {
		/** Puts [extras] into [intent] under [typeTag]. */
		@JvmStatic
		fun put(extras: Bundle?, intent: Intent, typeTag: String) {
			intent.putExtra(typeTag, extras)
		}
	}
}
