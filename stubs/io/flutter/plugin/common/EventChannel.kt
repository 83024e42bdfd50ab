// Stand-in for Flutter's EventChannel (io.flutter.plugin.common): a stream of events from the
// native side to a Dart listener over a [BinaryMessenger].
package io.flutter.plugin.common

class EventChannel(private val messenger: BinaryMessenger, private val name: String) {

	interface StreamHandler {
		fun onListen(arguments: Any?, events: EventSink)
		fun onCancel(arguments: Any?)
	}

	interface EventSink {
		fun success(event: Any?)
	}

	fun setStreamHandler(handler: StreamHandler?) = messenger.setStreamHandler(name, handler)
}
