/*
 * Drives the ride-offer flow from both ends: "ride_offers" channel calls and broadcasts to
 * SyraTixPushReceiver go in, and the results are read from SyraTixManager, the offer notification,
 * the overlay and the full-screen SyraTixActivity card. SyraTixManager holds the shared state that
 * every assertion reads: currentOffer, displayMode, overlayView or alertView, and responding.
 * Settings the plugin stores are read straight from the "zensalor_ride_offers" preferences. A push
 * is only shown after configure and setArmed, and only once dart.background() has moved the app
 * out of the front; otherwise the offer stays in-app or is dropped. Timers such as expiry,
 * countdown and reposting run on the paused main looper and move only when the test idles it.
 */
package com.zensalor.zensalor_mobile_driver

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import app.offer.card.OfferCard
import app.syratix.DisplayMode
import app.syratix.FareFormat
import app.syratix.SyraTixApi
import app.syratix.SyraTixManager
import app.syratix.SyraTixPlugin
import backend.DriverBackend
import java.time.Duration
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class RideOffersTest {
  private val app: Application = RuntimeEnvironment.getApplication()
  /**
   * A local DriverBackend built with "good"; configure passes that same token so backend calls are
   * accepted.
   */
  private val backend = DriverBackend("good")
  /**
   * Built anew for each test, because JUnit makes a new instance per test method.
   */
  private val dart = DartSide()
  /**
   * The same preferences file the plugin writes, so assertions can read stored settings directly.
   */
  private val prefs = app.getSharedPreferences("zensalor_ride_offers", Context.MODE_PRIVATE)
  private val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

  /**
   * Runs after every test, passed or failed, closing the Dart side and the backend.
   */
  @After
  fun tearDown() {
    dart.close()
    backend.close()
  }

  /**
   * Points the plugin at the local backend with token "good", then arms it; passing armed = false
   * stores the settings but leaves offers off.
   */
  private fun configure(armed: Boolean = true) {
    dart.call("ride_offers", "configure", mapOf("apiBaseUrl" to backend.baseUrl, "accessToken" to "good"))
    dart.call("ride_offers", "setArmed", mapOf("armed" to armed))
  }

  /**
   * Sends an explicit broadcast to SyraTixPushReceiver with string extras, then idles the main
   * looper so the receiver and anything it posts have run before the next assertion.
   */
  private fun push(vararg extras: Pair<String, String>) {
    val intent = Intent(app, SyraTixPushReceiver::class.java)
    extras.forEach { (k, v) -> intent.putExtra(k, v) }
    app.sendBroadcast(intent)
    ShadowLooper.idleMainLooper()
  }

  /**
   * Extras given by the caller are put after the defaults, so a repeated key wins: offerPush("p1",
   * "expiresInSeconds" to "0") puts 30 and then 0, leaving 0.
   */
  private fun offerPush(rideId: String, vararg extras: Pair<String, String>) =
    push("event" to "ride_offer", "rideId" to rideId, "expiresInSeconds" to "30", *extras)

  /**
   * Caller args come after the defaults in mapOf, so a later duplicate key overrides them:
   * present("d0", "expiresInMs" to 0) sends 0, not 30,000. Returns the reply value, which is true
   * when the offer was taken.
   */
  private fun present(rideId: String, vararg args: Pair<String, Any?>): Any? =
    dart.call("ride_offers", "present", mapOf("rideId" to rideId, "expiresInMs" to 30_000, *args)).value

  /**
   * Advances the paused main looper clock by the given time and runs every task that falls due,
   * which drives the offer timers.
   */
  private fun idleFor(time: Duration) = shadowOf(Looper.getMainLooper()).idleFor(time)

  /**
   * The offer notification is looked up under id 4720; null means it is not posted.
   */
  private fun offerNotification(): Notification? = shadowOf(nm).getNotification(4720)

  /**
   * Prefers the overlay card and otherwise uses the alert card; the !! throws if neither is
   * showing.
   */
  private fun card(): OfferCard = SyraTixManager.overlayView ?: SyraTixManager.alertView!!

  private fun text(view: Any?) = (view as TextView).text.toString()

  /** The full-screen card of the offer notification. */
  private fun openCard(action: String? = null) =
    Robolectric.buildActivity(SyraTixActivity::class.java, Intent(app, SyraTixActivity::class.java).setAction(action)).setup()

  @Test
  fun settingsAreStoredAndSettingsScreensOpened() {
    dart.call("ride_offers", "configure", mapOf("apiBaseUrl" to "http://b", "accessToken" to "a", "language" to "de"))
    dart.call("ride_offers", "updateAccessToken", mapOf("accessToken" to "a2"))
    dart.call("ride_offers", "setArmed", mapOf("armed" to true, "coRideOnly" to true))
    // The stored token is "a2" from updateAccessToken, which replaced the "a" given to configure.
    assertEquals(listOf("http://b", "a2", "de", true, true),
      listOf("apiBaseUrl", "accessToken", "language", "armed", "coRideOnly").map { prefs.all[it] })
    val permissions = dart.call("ride_offers", "permissions").value as Map<*, *>
    // The permissions reply always has these four keys, whatever their values.
    assertEquals(setOf("sdk", "overlay", "fullScreen", "notifications"), permissions.keys)
    for ((method, action) in listOf(
      "openOverlaySettings" to Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
      "openFullScreenSettings" to Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT,
      "openNotificationSettings" to Settings.ACTION_APP_NOTIFICATION_SETTINGS,
    )) {
      dart.call("ride_offers", method)
      // nextStartedActivity removes each intent it returns, so each loop pass sees only the
      // activity its own call started.
      assertEquals(action, shadowOf(app).nextStartedActivity.action)
    }
    assertTrue(present("s1") as Boolean)
    dart.call("ride_offers", "setArmed", mapOf("armed" to false, "coRideOnly" to true))
    // Disarming stores coRideOnly as false even though true was passed, and withdraws the offer
    // presented just before.
    assertEquals(false, prefs.getBoolean("coRideOnly", true))
    assertNull(SyraTixManager.currentOffer)
    dart.call("ride_offers", "clear")
    // clear removes every stored key, so the preferences file is empty.
    assertTrue(prefs.all.isEmpty())
  }

  @Test
  fun pushShowsAnOfferOnlyWhenItShould() {
    offerPush("p1")
    // Nothing is configured or armed yet, so the push is ignored.
    assertNull("not armed", SyraTixManager.currentOffer)
    configure()
    offerPush("p1")
    // Armed now, but an offer pushed while the app is in front is not shown.
    assertNull("app in front", SyraTixManager.currentOffer)
    dart.background()
    // An expiry of 0 seconds is refused.
    offerPush("p1", "expiresInSeconds" to "0")
    // An empty rideId is refused, even with a valid 5 s expiry.
    offerPush("", "expiresInSeconds" to "5")
    assertNull(SyraTixManager.currentOffer)
    // With coRideOnly set, only pushes that carry sharedWithCurrentTrip "true" are shown.
    dart.call("ride_offers", "setArmed", mapOf("armed" to true, "coRideOnly" to true))
    offerPush("p1")
    assertNull("not a co-ride", SyraTixManager.currentOffer)
    offerPush("p1", "sharedWithCurrentTrip" to "true")
    // Without overlay permission, a background offer is shown as a notification.
    assertEquals(DisplayMode.NOTIFICATION, SyraTixManager.displayMode)
    val notification = offerNotification()!!
    assertNotNull(notification.fullScreenIntent)
    assertNotNull(notification.deleteIntent)
    // Two actions; the decline test below sends the second one.
    assertEquals(2, notification.actions.size)
    // A cancellation for another ride leaves the current offer alone.
    push("event" to "ride_cancelled", "rideId" to "other")
    assertEquals("p1", SyraTixManager.currentOffer?.rideId)
    // Assignment of the shown ride clears the offer and cancels its notification.
    push("event" to "ride_assigned", "rideId" to "p1")
    assertNull(SyraTixManager.currentOffer)
    assertNull(offerNotification())

    // Once overlay drawing is allowed, the next offer is shown as an overlay instead.
    ShadowSettings.setCanDrawOverlays(true)
    offerPush("p2", "sharedWithCurrentTrip" to "true")
    assertEquals(DisplayMode.OVERLAY, SyraTixManager.displayMode)
    assertNotNull(SyraTixManager.overlayView)
    // A cancellation for the shown ride removes the overlay.
    push("event" to "ride_cancelled", "rideId" to "p2")
    assertNull(SyraTixManager.overlayView)
  }

  @Test
  fun presentTakeActiveAndDismiss() {
    // A zero expiry is refused, and so is a call with no rideId.
    assertEquals(false, present("d0", "expiresInMs" to 0))
    assertEquals(false, dart.call("ride_offers", "present", mapOf("expiresInMs" to 5000)).value)
    // The rideId can also come from a nested push map; the expiry here is 20,500 ms.
    assertEquals(true, dart.call("ride_offers", "present", mapOf("push" to mapOf("rideId" to "d1", "seats" to 2), "expiresInMs" to 20_500)).value)
    assertEquals(DisplayMode.IN_APP, SyraTixManager.displayMode)
    val active = dart.call("ride_offers", "takeActive").value as Map<*, *>
    // Worked number: 20,500 ms gives expiresInSeconds 21 and ttlSeconds 20, so one value is
    // rounded up and the other down.
    assertEquals(listOf("d1", 21, 20), listOf(active["rideId"], active["expiresInSeconds"], active["ttlSeconds"]))
    // Push values come back as strings (seats 2 becomes "2"), and event "ride_offer" is added.
    assertEquals(mapOf("rideId" to "d1", "seats" to "2", "event" to "ride_offer"), active["push"])

    dart.call("ride_offers", "dismiss", mapOf("rideId" to "d1"))
    // After dismiss there is no active offer left to take.
    assertNull(dart.call("ride_offers", "takeActive").value)
    // A ride dismissed before it arrives is not shown until it would have expired.
    dart.call("ride_offers", "dismiss", mapOf("rideId" to "d2", "expiresInMs" to 1000))
    present("d2")
    assertNull(SyraTixManager.currentOffer)
    // Two seconds passes the 1000 ms dismissal window, so the same ride is then presented.
    idleFor(Duration.ofSeconds(2))
    present("d2")
    assertEquals("d2", SyraTixManager.currentOffer?.rideId)
  }

  @Test
  fun theCardShowsTheOffer() {
    // The app must be in the background, or the offer stays in-app and no card is used.
    dart.background()
    present("c1", "push" to mapOf(
      "fareMode" to "ESTIMATED", "estimatedFareMinor" to "1250", "fareCurrency" to "XYZ", "paymentMethod" to "CASH",
      "serviceFeeMinor" to "150", "sharedWithCurrentTrip" to "true", "seatsFree" to "2", "productName" to "Comfort",
      "priority" to "true", "stops" to "[{},{}]", "pickupAddress" to "Ring Road", "riderRating" to "4.96",
      "pickupLat" to "5.60", "pickupLng" to "-0.20",
    ), "driverLat" to 5.61, "driverLng" to -0.20)
    // The card is opened after present so that it has an offer to show.
    val card = openCard().get()
    val offerCard = SyraTixManager.alertView!!
    assertEquals(View.VISIBLE, (offerCard.rootView as View).visibility)
    // Worked number: 1250 minor units in currency XYZ is shown as 12.50, with the currency code
    // after the amount.
    assertEquals("12.50 XYZ", text(offerCard.fareText))
    assertEquals(View.VISIBLE, (offerCard.cashBadge as View).visibility)
    // serviceFeeMinor 150 is shown as 1.50 in the same format, and the CASH payment adds the cash
    // badge.
    assertEquals("Fee 1.50 XYZ deducted", text(offerCard.feeText))
    // The view held in the color field carries the shared-ride line with the seatsFree count.
    assertEquals("Shared ride · 2 seats free", text(offerCard.color))
    assertEquals("Comfort", text(offerCard.productNameText))
    // The stops array "[{},{}]" has two entries, shown as 2 extra stops, alongside priority and
    // cash.
    assertEquals("Priority · Cash · 2 extra stops", text(offerCard.featuresText))
    assertEquals("Ring Road", text(offerCard.pickupText))
    // The push has no destination, so a placeholder line is shown.
    assertEquals("Destination known later", text(offerCard.destinationText))
    // A rating of 4.96 is shown to one decimal as 5.0.
    assertEquals("Rider ★ 5.0", text(offerCard.ratingText))
    assertEquals("30 s", text(offerCard.timerText))
    // Progress starts near 1000 with a full 30 s left; the tolerances allow for timer ticks.
    assertEquals(1000.0, (offerCard.progressBar as ProgressBar).progress.toDouble(), 10.0)
    // Driver and pickup differ by 0.01° of latitude, about 1.1 km, which the distance line shows.
    assertEquals("1.1 km away · about 4 min", text(offerCard.channelId))
    idleFor(Duration.ofMillis(15_600))
    // Worked number: after 15.6 s of 30, 14.4 s remain, shown as "15 s"; progress is near half,
    // 500.
    assertEquals("15 s", text(offerCard.timerText))
    assertEquals(500.0, (offerCard.progressBar as ProgressBar).progress.toDouble(), 20.0)
    // The card is still open mid-countdown.
    assertFalse(card.isFinishing)

    // A message with false disables Accept while waiting, and one with true enables it again so
    // the driver can retry.
    offerCard.showMessage("wait", false)
    assertFalse((offerCard.acceptButton as Button).isEnabled)
    offerCard.showMessage("failed", true)
    assertTrue((offerCard.acceptButton as Button).isEnabled)
  }

  @Test
  fun acceptOutcomes() {
    configure()
    dart.answerResolve()
    dart.background()
    present("a1")
    (openCard().get().let { SyraTixManager.alertView!!.acceptButton } as Button).performClick()
    // Accept sends exactly one resolve to Dart with the rideId and action "accept", clears the
    // offer and brings MainActivity up.
    assertEquals(mapOf("rideId" to "a1", "action" to "accept"), dart.resolves.single())
    assertNull(SyraTixManager.currentOffer)
    assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

    ShadowSettings.setCanDrawOverlays(true)
    // An error reply of "gone" still closes the offer.
    dart.resolveError = "gone"
    present("a2")
    (SyraTixManager.overlayView!!.acceptButton as Button).performClick()
    assertNull(SyraTixManager.currentOffer)

    ShadowSettings.setCanDrawOverlays(false)
    // With "server_error" the offer stays, responding is reset, and the card link shows the
    // failure text.
    dart.resolveError = "server_error"
    present("a3")
    // Opening the card with the ACCEPT action accepts without a tap.
    openCard("com.zensalor.driver.syratix.ACCEPT")
    assertEquals("a3", SyraTixManager.currentOffer?.rideId)
    assertFalse(SyraTixManager.responding)
    assertEquals(app.getString(R.string.syraTixResponseFailed), text(SyraTixManager.alertView!!.link))

    // With no Dart side attached, the app is brought up to take the ride.
    SyraTixPlugin.instance = null
    SyraTixManager.accept()
    assertNull(SyraTixManager.currentOffer)
    // The accepted rideId is handed out once; a second call gets null.
    assertEquals("a3", dart.call("ride_offers", "takePendingAccept").value)
    assertNull(dart.call("ride_offers", "takePendingAccept").value)
  }

  @Test
  fun declineGoesThroughDartElseToTheBackend() {
    configure()
    dart.answerResolve()
    dart.background()
    present("n1")
    (openCard().get().let { SyraTixManager.alertView!!.declineButton } as Button).performClick()
    // With the Dart side present, decline goes to Dart as a resolve with action "decline".
    assertEquals(mapOf("rideId" to "n1", "action" to "decline"), dart.resolves.single())
    assertNull(SyraTixManager.currentOffer)

    SyraTixPlugin.instance = null
    // With no plugin instance, the second notification action declines through the backend.
    present("n2")
    assertNotNull(offerNotification())
    offerNotification()!!.actions[1].actionIntent.send()
    ShadowLooper.idleMainLooper()
    // The backend request does not finish on the main looper, so the test waits on the condition
    // rather than asserting at once.
    waitFor { backend.declines == listOf("n2") }
    assertNull(SyraTixManager.currentOffer)
    assertNull(offerNotification())
  }

  @Test
  fun aSwipedOfferNotificationIsPostedAgain() {
    dart.background()
    present("w1")
    val notification = offerNotification()!!
    // Cancelling and then sending the delete intent mimics the user swiping the notification away.
    nm.cancel(4720)
    notification.deleteIntent.send()
    ShadowLooper.idleMainLooper()
    // It is not posted again straight away.
    assertNull(offerNotification())
    idleFor(Duration.ofMillis(250))
    // After 250 ms it is back.
    assertNotNull(offerNotification())
  }

  @Test
  fun anOfferExpiresOrClosesWhenTheBackendNoLongerOffersIt() {
    configure()
    dart.background()
    present("e1", "expiresInMs" to 2000)
    // While responding is set, the 2 s expiry does not close the offer.
    SyraTixManager.responding = true
    idleFor(Duration.ofSeconds(3))
    assertEquals("not while responding", "e1", SyraTixManager.currentOffer?.rideId)
    SyraTixManager.responding = false
    idleFor(Duration.ofSeconds(1))
    // Once responding is cleared, the overdue offer closes within the next second.
    assertNull(SyraTixManager.currentOffer)

    backend.rides["e2"] = "OFFERED"
    present("e2")
    ShadowLooper.idleMainLooper()
    // Idles, waits for an empty task on SyraTixApi.executor, then idles again, so the status check
    // started by present can report back before the assertion.
    SyraTixApi.executor.submit {}.get()
    ShadowLooper.idleMainLooper()
    // The backend still lists the ride as OFFERED, so the offer stays.
    assertEquals("e2", SyraTixManager.currentOffer?.rideId)
    backend.rides["e2"] = "ASSIGNED"
    idleFor(Duration.ofSeconds(3))
    // After the status turns ASSIGNED, a later check closes the offer.
    waitFor { SyraTixManager.currentOffer == null }
  }

  @Test
  fun theOfferMovesBetweenOverlayNotificationAndCard() {
    dart.background()
    ShadowSettings.setCanDrawOverlays(true)
    present("m1")
    assertEquals(DisplayMode.OVERLAY, SyraTixManager.displayMode)
    // Screen off moves the offer from the overlay to the notification.
    app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
    ShadowLooper.idleMainLooper()
    assertEquals(DisplayMode.NOTIFICATION, SyraTixManager.displayMode)
    assertNull(SyraTixManager.overlayView)
    assertNotNull(offerNotification())
    // User present moves it back to the overlay and cancels the notification.
    app.sendBroadcast(Intent(Intent.ACTION_USER_PRESENT))
    ShadowLooper.idleMainLooper()
    assertEquals(DisplayMode.OVERLAY, SyraTixManager.displayMode)
    assertNull(offerNotification())

    // The full-screen card takes over, and hands over again when left unanswered.
    openCard().pause().stop()
    // Leaving the card unanswered hands the offer back to the overlay.
    assertEquals(DisplayMode.OVERLAY, SyraTixManager.displayMode)
    assertNotNull(SyraTixManager.overlayView)
    // The app coming to the front takes the offer in-app.
    dart.foreground()
    assertEquals(DisplayMode.IN_APP, SyraTixManager.displayMode)
    assertNull(SyraTixManager.overlayView)
  }

  @Test
  fun fareFormatAndStoredToken() {
    // Worked number: 123,450 minor units are shown as 1,234.50, with the currency code
    // upper-cased.
    assertEquals("1,234.50 XYZ", FareFormat.formatFare(123_450, "xyz", Locale.US))
    // With no currency, the amount has no decimals and uses a narrow no-break space to group
    // digits.
    assertEquals("1\u202F234", FareFormat.formatFare(1234, null, Locale.US))
    assertNull(SyraTixApi.getValidAccessToken(app))
    // A blank token counts as no valid token.
    dart.call("ride_offers", "updateAccessToken", mapOf("accessToken" to " "))
    assertNull(SyraTixApi.getValidAccessToken(app))
    var fetched: String? = "pending"
    SyraTixApi.fetchWithToken(app, "f1") { fetched = it }
    ShadowLooper.idleMainLooper()
    // With no valid token, the fetch callback gets null.
    assertNull(fetched)
    dart.call("ride_offers", "configure", mapOf("apiBaseUrl" to backend.baseUrl, "accessToken" to "good"))
    backend.rides["f1"] = "OFFERED"
    SyraTixApi.fetchWithToken(app, "f1") { fetched = it }
    waitFor { fetched != null }
    // The callback receives the backend's response body as raw JSON text.
    assertEquals("{\"id\":\"f1\",\"status\":\"OFFERED\"}", fetched)
  }
}
