// Stand-in for a listener notifier (api.ListenerNotifier): delivers an event to a listener.
package api

interface ListenerNotifier {
	fun onLocationResult2(listener: Any?)
}
