// Stand-in for a Pigeon host API of the Firebase core plugin (here app.maps.bridge.DetailApi): the
// native API Dart reaches through one channel; it declares no calls of its own.
package app.maps.bridge

import io.flutter.plugin.common.BinaryMessenger

interface DetailApi {
	companion object {
		const val CHANNEL = "app.maps.bridge.DetailApi"

		/**
		 * Serves [api] on [CHANNEL] of [messenger]; null takes it down. The API has no calls, so each
		 * one is answered with an "unknown_method" error naming it.
		 */
		fun setUp(messenger: BinaryMessenger, api: DetailApi?) = serve(messenger, CHANNEL, api != null)
	}
}
