// Stand-in for an activity-result intent receiver (support.IntentReceiver).
package support

import android.content.Intent

fun interface IntentReceiver {
	fun receive(intent: Intent)
}
