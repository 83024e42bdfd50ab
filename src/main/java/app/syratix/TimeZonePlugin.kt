package app.syratix

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.TimeZone

/**
 * Device-info method channel. It answers a single method:
 *
 * - `timeZone` → the device's current time zone id (e.g. "Africa/Accra").
 *
 * Any other method is reported as not implemented.
 */
class TimeZonePlugin : FlutterPlugin, MethodChannel.MethodCallHandler {

	private var channel: MethodChannel? = null

	override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
		channel = MethodChannel(binding.binaryMessenger, "com.zensalor.driver/device").also {
			it.setMethodCallHandler(this)
		}
	}

	override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
		channel?.setMethodCallHandler(null)
		channel = null
	}

	override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
		when (call.method) {
			"timeZone" -> result.success(TimeZone.getDefault().id)
			else -> result.notImplemented()
		}
	}
}
