// Stand-in for firebase_messaging's FlutterFirebaseMessagingBackgroundService
// (io.flutter.plugins.firebase.messaging): its static background executor.
package io.flutter.plugins.firebase.messaging

import android.content.Intent
import java.util.concurrent.CountDownLatch

class FlutterFirebaseMessagingBackgroundService {
	/** Hands message intents to Dart's background handler. */
	class BackgroundExecutor {
		/** The intents handed over, in order. */
		val handled = mutableListOf<Intent>()

		/** Hands [intent] over, then releases [latch]. */
		fun executeDartCallbackInBackgroundIsolate(intent: Intent, latch: CountDownLatch?) {
			handled += intent
			latch?.countDown()
		}
	}

	companion object {
		@JvmStatic
		val flutterBackgroundExecutor = BackgroundExecutor()
	}
}
