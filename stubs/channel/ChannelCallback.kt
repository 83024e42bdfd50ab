// Stand-in for a pigeon channel reply handler (channel.ChannelCallback): passes Dart's reply on.
package channel

import reply.ReplyCallback

class ChannelCallback(val kind: Int, val replyCallback: ReplyCallback) {
	fun onReply(value: Any?) = replyCallback.onReply(value)
}
