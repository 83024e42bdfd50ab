package com.zensalor.zensalor_mobile_driver

import android.os.Looper
import app.syratix.SyraTixManager
import app.syratix.SyraTixPlugin
import app.syratix.TripState
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** A reply as Dart receives it. */
class Reply : MethodChannel.Result {
  var answered = false
  var value: Any? = null
  var error: String? = null
  var notImplemented = false

  override fun success(result: Any?) { answered = true; value = result }
  override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
    answered = true; error = "$errorCode: $errorMessage"
  }
  override fun notImplemented() { answered = true; notImplemented = true }
}

/** Plays the Flutter app: starts MainActivity and talks to its channels. */
class DartSide {
  val app: ActivityController<MainActivity> = Robolectric.buildActivity(MainActivity::class.java).setup()
  val messenger = app.get().flutterEngine!!.binaryMessenger
  val fixes = ArrayList<Any?>()
  val resolves = ArrayList<Map<*, *>>()

  /** What Dart answers to native `resolve` calls: null succeeds, else the error code. */
  var resolveError: String? = null

  fun call(channel: String, method: String, args: Any? = null): Reply =
    Reply().also { messenger.invokeMethod("com.zensalor.driver/$channel", method, args, it) }

  fun listenToFixes() = messenger.listen("com.zensalor.driver/trip_location/fixes", null, object : EventChannel.EventSink {
    override fun success(event: Any?) { fixes.add(event) }
  })

  fun answerResolve() = messenger.setDartHandler("com.zensalor.driver/ride_offers", object : MethodChannel.MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
      resolves.add(call.arguments as Map<*, *>)
      resolveError?.let { result.error(it, null, null) } ?: result.success(null)
    }
  })

  private var inFront = true

  /** The app goes to the background; its engine and plugins stay attached. */
  fun background() {
    app.pause().stop()
    inFront = false
  }

  fun foreground() {
    app.start()
    inFront = true
  }

  /** Leaves nothing behind for the next test. */
  fun close() {
    SyraTixManager.close("test")
    if (inFront) background()
    app.destroy()
    TripState.activeConfig = null
    TripState.eventSink = null
    SyraTixPlugin.instance = null
  }
}

/** Runs the main looper until [done] holds, while background HTTP calls finish. */
fun waitFor(done: () -> Boolean) {
  val end = System.currentTimeMillis() + 5_000
  while (!done()) {
    check(System.currentTimeMillis() < end) { "timed out" }
    Thread.sleep(20)
    shadowOf(Looper.getMainLooper()).idle()
  }
}
