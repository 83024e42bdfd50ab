// Stand-in for webview_flutter's pigeon InstanceManager (webview.InstanceManager): the native
// instances Dart still knows.
package webview

class InstanceManager {
	val instances: MutableSet<Any> = mutableSetOf()

	fun containsInstance(instance: Any): Boolean = instance in instances
}
