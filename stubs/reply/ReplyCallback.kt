// Stand-in for a pigeon reply lambda (reply.ReplyCallback): keeps the reply Dart sends back.
package reply

class ReplyCallback(val kind: Int) {
	var reply: Any? = null
		private set

	fun onReply(value: Any?) {
		reply = value
	}
}
