// Stand-in for the transport layer's pending send (task.dispatch.DispatchTask): its holder pair
// carries the request to upload as its first element.
package task.dispatch

/** A posted send; [holder]'s first element is the request to upload. */
class DispatchTask(val holder: Pair<Any?, Any?>)
