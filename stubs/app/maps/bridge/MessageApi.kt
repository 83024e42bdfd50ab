// Stand-in for a Pigeon host API of the Firebase core plugin (here app.maps.bridge.MessageApi): the
// native API Dart reaches through one channel; it declares no calls of its own.
package app.maps.bridge

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

interface MessageApi {
	companion object {
		const val CHANNEL = "app.maps.bridge.MessageApi"

		/**
		 * Serves [api] on [CHANNEL] of [messenger]; null takes it down. The API has no calls, so each
		 * one is answered with an "unknown_method" error naming it.
		 */
		fun setUp(messenger: BinaryMessenger, api: MessageApi?) = serve(messenger, CHANNEL, api != null)
	}
}

/** Serves a Pigeon API without calls on [channel] when [served], else takes it down. */
internal fun serve(messenger: BinaryMessenger, channel: String, served: Boolean) =
	MethodChannel(messenger, channel).setMethodCallHandler(if (!served) null else object : MethodChannel.MethodCallHandler {
		override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) =
			result.error("unknown_method", call.method, null)
	})
