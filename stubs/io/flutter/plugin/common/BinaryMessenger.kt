// Stand-in for Flutter's BinaryMessenger (io.flutter.plugin.common): the engine's link between the
// native channels and Dart. Messages pass as plain objects, with no codec. The Dart side is played
// by whoever holds the messenger (a test or the example): it calls channel methods, listens to event
// channels and answers native -> Dart calls.
package io.flutter.plugin.common

class BinaryMessenger {
	private val methodHandlers = HashMap<String, MethodChannel.MethodCallHandler>()
	private val streamHandlers = HashMap<String, EventChannel.StreamHandler>()
	private val dartHandlers = HashMap<String, MethodChannel.MethodCallHandler>()

	internal fun setMethodHandler(channel: String, handler: MethodChannel.MethodCallHandler?) {
		if (handler == null) methodHandlers.remove(channel) else methodHandlers[channel] = handler
	}

	internal fun setStreamHandler(channel: String, handler: EventChannel.StreamHandler?) {
		if (handler == null) streamHandlers.remove(channel) else streamHandlers[channel] = handler
	}

	/** Native -> Dart: the Dart handler of [channel] answers, or notImplemented without one. */
	internal fun sendToDart(channel: String, call: MethodCall, result: MethodChannel.Result) {
		dartHandlers[channel]?.onMethodCall(call, result) ?: result.notImplemented()
	}

	/** Dart side: calls [method] on [channel]; with no native handler the result is notImplemented. */
	fun invokeMethod(channel: String, method: String, arguments: Any?, result: MethodChannel.Result) {
		methodHandlers[channel]?.onMethodCall(MethodCall(method, arguments), result) ?: result.notImplemented()
	}

	/** Dart side: starts listening to the event channel [channel]. */
	fun listen(channel: String, arguments: Any?, sink: EventChannel.EventSink) {
		streamHandlers[channel]?.onListen(arguments, sink)
	}

	/** Dart side: stops listening to the event channel [channel]. */
	fun cancel(channel: String, arguments: Any?) {
		streamHandlers[channel]?.onCancel(arguments)
	}

	/** Dart side: answers native -> Dart calls on [channel]; null removes the handler. */
	fun setDartHandler(channel: String, handler: MethodChannel.MethodCallHandler?) {
		if (handler == null) dartHandlers.remove(channel) else dartHandlers[channel] = handler
	}
}
