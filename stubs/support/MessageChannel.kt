// Stand-in for Flutter's BasicMessageChannel (support.MessageChannel): sends messages to Dart on [name].
package support

import channel.ChannelCallback
import messaging.BinaryMessenger

class MessageChannel(
	val messenger: BinaryMessenger,
	val name: String,
	val codec: Any?,
	val taskQueue: Any?
) {
	/** Sends [message]; Dart's reply goes to [callback]. */
	fun send(message: Any?, callback: ChannelCallback?) {
		messenger.send(name, message, callback?.let { { reply: Any? -> it.onReply(reply) } })
	}
}
