// Stand-in for a datatransport send request (transport.PriorityRequest): a payload with a priority.
package transport

import priority.ThreadPriority

/** A request to upload [payload] at [priority]. */
class PriorityRequest(val payload: Any?, val priority: ThreadPriority? = null) {
	/** A copy of this request at [priority]. */
	fun withPriority(priority: ThreadPriority): PriorityRequest = PriorityRequest(payload, priority)
}
