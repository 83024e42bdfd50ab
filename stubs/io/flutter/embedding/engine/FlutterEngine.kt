// Stand-in for Flutter's FlutterEngine (io.flutter.embedding.engine): it owns the messenger and
// attaches the plugins that are added to it. No Dart code runs; the messenger's Dart side is
// played by a test or the example.
package io.flutter.embedding.engine

import android.content.Context
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger

class FlutterEngine(context: Context) {
	val binaryMessenger = BinaryMessenger()
	private val binding = FlutterPlugin.FlutterPluginBinding(context.applicationContext, binaryMessenger)
	val plugins = Plugins()

	inner class Plugins {
		private val attached = ArrayList<FlutterPlugin>()

		fun add(plugin: FlutterPlugin) {
			attached.add(plugin)
			plugin.onAttachedToEngine(binding)
		}

		fun removeAll() {
			attached.forEach { it.onDetachedFromEngine(binding) }
			attached.clear()
		}
	}

	fun destroy() = plugins.removeAll()
}
