// Stand-in for firebase_messaging's FlutterFirebaseMessagingBackgroundService
// (io.flutter.plugins.firebase.messaging): its static background executor, obfuscated as `s`, whose
// executeDartCallbackInBackgroundIsolate is `G`.
package io.flutter.plugins.firebase.messaging

import android.content.Intent
import java.util.concurrent.CountDownLatch

class FlutterFirebaseMessagingBackgroundService {
	/** Hands message intents to Dart's background handler. */
	class BackgroundExecutor {
		/** The intents handed over, in order. */
		val handled = mutableListOf<Intent>()

		/** executeDartCallbackInBackgroundIsolate: hands [intent] over, then releases [latch]. */
		fun G(intent: Intent, latch: CountDownLatch?) {
			handled += intent
			latch?.countDown()
		}
	}

	companion object {
		@JvmStatic
		val s = BackgroundExecutor()
	}
}
