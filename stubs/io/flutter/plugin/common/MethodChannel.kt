// Stand-in for Flutter's MethodChannel (io.flutter.plugin.common): named method calls between
// Dart and the native side over a [BinaryMessenger].
package io.flutter.plugin.common

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {

	interface MethodCallHandler {
		fun onMethodCall(call: MethodCall, result: Result)
	}

	interface Result {
		fun success(result: Any?)
		fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
		fun notImplemented()
	}

	fun setMethodCallHandler(handler: MethodCallHandler?) = messenger.setMethodHandler(name, handler)

	/** Calls [method] on the Dart side; [callback] gets its answer. */
	fun invokeMethod(method: String, arguments: Any?, callback: Result) =
		messenger.sendToDart(name, MethodCall(method, arguments), callback)
}
