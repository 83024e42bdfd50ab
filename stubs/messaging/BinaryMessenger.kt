// Stand-in for the Flutter BinaryMessenger a webview pigeon registrar holds (messaging.BinaryMessenger):
// sends a message on a named channel and hands back Dart's reply.
package messaging

fun interface BinaryMessenger {
	fun send(channel: String, message: Any?, reply: ((Any?) -> Unit)?)
}
