/*
 * Runs the app's Android side under Robolectric and plays the part of the Dart code. It sends
 * method-channel calls through the binary messenger of a started MainActivity's Flutter engine and
 * prints every reply. The run configures ride offers, starts trip tracking, builds the service
 * that the plugin asked Android to start, and feeds it two location fixes. It then backgrounds the
 * app, presents an offer, accepts it from the card and stops tracking. DriverBackend is opened
 * first and closed by use at the end, so its baseUrl can go into configure and start, and its
 * recorded locations can be read after the fixes.
 */
package examples

import android.Manifest
import android.location.Location
import android.os.Looper
import android.widget.Button
import app.syratix.SyraTixManager
import app.syratix.TripLocationCallback
import backend.DriverBackend
import com.google.android.gms.location.LocationResult
import com.zensalor.zensalor_mobile_driver.MainActivity
import com.zensalor.zensalor_mobile_driver.SyraTixActivity
import com.zensalor.zensalor_mobile_driver.TripLocationService
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The start: Android (Robolectric) launches MainActivity, and this class does what the Dart app
 * does over the channels, printing each reply and what the backend received.
 */
@RunWith(RobolectricTestRunner::class)
class AppExample {
  private val tripChannel = "com.zensalor.driver/trip_location"
  private val offerChannel = "com.zensalor.driver/ride_offers"

  /** Prints the reply of a channel call as Dart would see it. */
  private fun printer(label: String) = object : MethodChannel.Result {
    override fun success(result: Any?) = println("$label -> $result")
    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
      println("$label -> error $errorCode: $errorMessage")
    override fun notImplemented() = println("$label -> not implemented")
  }

  /**
   * Runs every message queued on the main looper, so work posted to the main thread is done before
   * the next print.
   */
  private fun idle() = shadowOf(Looper.getMainLooper()).idle()

  /**
   * Wraps one location in a LocationResult and hands it to a new TripLocationCallback for the
   * service, the way a fused update would arrive.
   */
  private fun fix(service: TripLocationService, lat: Double, lng: Double) =
    TripLocationCallback(service).onLocationResult(
      LocationResult.create(listOf(Location("fused").apply { latitude = lat; longitude = lng })),
    )

  @Test
  fun run() {
    val application = RuntimeEnvironment.getApplication()
    DriverBackend("demo-token").use { backend ->
      println("backend stand-in at ${backend.baseUrl}")
      // setup() takes the activity through create, start and resume, so the engine and its
      // channels exist before the first call.
      val app = Robolectric.buildActivity(MainActivity::class.java).setup()
      val dart = app.get().flutterEngine!!.binaryMessenger

      dart.invokeMethod("com.zensalor.driver/device", "timeZone", null, printer("timeZone"))
      dart.invokeMethod(offerChannel, "configure",
        mapOf("apiBaseUrl" to backend.baseUrl, "accessToken" to "demo-token", "language" to "en"), printer("configure"))
      dart.invokeMethod(offerChannel, "setArmed", mapOf("armed" to true), printer("setArmed"))

      // Trip tracking: Android runs the service the plugin starts.
      shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
      dart.invokeMethod(tripChannel, "start",
        mapOf("rideId" to "ride-1", "apiBaseUrl" to backend.baseUrl, "accessToken" to "demo-token"), printer("start"))
      // nextStartedService is the intent that the start call passed to startService; building the
      // service from it and running create and then startCommand gives the service that same
      // intent.
      val service = Robolectric.buildService(TripLocationService::class.java, shadowOf(application).nextStartedService)
        .create().startCommand(0, 1).get()
      // The listener is attached only for the first fix; the second fix is fed after cancel, with
      // no Dart listener on the fixes stream.
      dart.listen("$tripChannel/fixes", null, object : EventChannel.EventSink {
        override fun success(event: Any?) = println("fix streamed to Dart: $event")
      })
      fix(service, 5.6037, -0.1870)
      dart.cancel("$tripChannel/fixes", null)
      fix(service, 5.6100, -0.1900)
      // Positions reach the backend off the test thread, so this checks every 20 ms for up to 5
      // seconds; after that the list is printed as it stands, even if it is empty.
      val end = System.currentTimeMillis() + 5_000
      while (backend.locations.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20)
      println("backend received positions: ${backend.locations}")

      // A ride offer, while the driver is in another app.
      app.pause().stop()
      // Acts as the Dart end of the offer channel, so calls that Android makes back to Dart are
      // printed and answered with success(null).
      dart.setDartHandler(offerChannel, object : MethodChannel.MethodCallHandler {
        override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
          println("Dart asked to ${call.method}: ${call.arguments}")
          result.success(null)
        }
      })
      dart.invokeMethod(offerChannel, "present", mapOf(
        "rideId" to "ride-2", "expiresInMs" to 30_000,
        "push" to mapOf("estimatedFareMinor" to "1850", "fareCurrency" to "GHS", "pickupAddress" to "Ring Road"),
      ), printer("present"))
      dart.invokeMethod(offerChannel, "takeActive", null, printer("takeActive"))
      println("offer shown as ${SyraTixManager.displayMode}")
      // The click below reads SyraTixManager.alertView, which is documented as this activity's
      // card, so the activity must be set up first.
      Robolectric.buildActivity(SyraTixActivity::class.java).setup()
      (SyraTixManager.alertView!!.acceptButton as Button).performClick()
      // Lets whatever the accept left queued on the main looper run before currentOffer is
      // printed.
      idle()
      println("offer after accept: ${SyraTixManager.currentOffer?.rideId}")

      dart.invokeMethod(tripChannel, "stop", null, printer("stop"))
      app.destroy()
    }
  }
}
