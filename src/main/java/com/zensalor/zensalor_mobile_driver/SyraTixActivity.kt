package com.zensalor.zensalor_mobile_driver

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.window.OnBackInvokedDispatcher
import app.offer.card.OfferCard
import compat.ActivityWindowHelper
import app.syratix.ActionReference
import app.syratix.BackPressHandler
import app.syratix.DisplayMode
import app.syratix.SyraTixManager
import java.lang.ref.WeakReference

/**
 * Full-screen ride-offer card, shown over the lock screen and with the screen turned on.
 */
class SyraTixActivity : Activity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
      ActivityWindowHelper.showWhenLocked(this)
      ActivityWindowHelper.turnScreenOn(this)
    } else {
      // The same behaviour through window flags on older versions.
      @Suppress("DEPRECATION")
      window.addFlags(
          WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
    }
    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

    // 16 dp in pixels: at density 3.0 this is 48 px.
    val pad = (16 * resources.displayMetrics.density).toInt()
    // A full-screen backdrop behind the card.
    val frame = FrameLayout(this).apply {
      setBackgroundColor(0xFF0B1F18.toInt())
      setPadding(pad, pad, pad, pad)
    }
    setContentView(frame)

    SyraTixManager.initContext(this)
    val offer = SyraTixManager.currentOffer
    // No offer, or the offer is shown in the app: build nothing and finish.
    val card = if (offer != null && SyraTixManager.displayMode != DisplayMode.IN_APP) {
      // Mark this instance as the live one before the card is bound.
      SyraTixManager.activityRef = WeakReference(this)
      val localized = SyraTixManager.localizedContext(this)
      val themed = ContextThemeWrapper(localized, android.R.style.Theme_DeviceDefault_Light_NoActionBar)
      OfferCard(themed, null, ActionReference(0), ActionReference(1)).also {
        it.bindOffer(offer)
        it.setDistance(SyraTixManager.distanceToPickup)
        if (SyraTixManager.responding) {
          // An answer is already being sent: show that instead of offering it again.
          it.showMessage(SyraTixManager.localizedContext(this).getString(R.string.sending_accept), false)
        }
        SyraTixManager.alertView = it
        // The card replaces any overlay, so the offer is not drawn twice.
        SyraTixManager.removeOverlay()
      }
    } else {
      null
    }
    if (card == null) {
      // Finishing here sets isFinishing, so onStop hands nothing over.
      finish()
      return
    }
    frame.addView(
        card.rootView as View,
        FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER),
    )

    // Started by the notification's Accept: answer right away.
    if (intent?.action == "com.zensalor.driver.syratix.ACCEPT") SyraTixManager.accept()

    // On 33+ back is swallowed through a registered callback; below that by onBackPressed.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      // Registered only on API 33 and up. Older versions rely on the empty onBackPressed below.
      onBackInvokedDispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, BackPressHandler())
    }
  }

  override fun onDestroy() {
    // Only clear our own registrations, so a newer instance stays registered.
    if (SyraTixManager.activityRef?.get() === this) {
      SyraTixManager.activityRef = null
      // alertView is cleared together with activityRef, so a newer card's view is never dropped.
      SyraTixManager.alertView = null
    }
    super.onDestroy()
  }

  // An Accept from the notification while the card is already up.
  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    // The new intent is stored so later reads of intent see this action rather than the launch
    // intent.
    setIntent(intent)
    if (intent.action == "com.zensalor.driver.syratix.ACCEPT") SyraTixManager.accept()
  }

  override fun onStart() {
    super.onStart()
    // Only the registered instance with an open offer removes the overlay.
    if (SyraTixManager.activityRef?.get() === this && SyraTixManager.currentOffer != null) {
      SyraTixManager.removeOverlay()
    }
  }

  override fun onStop() {
    super.onStop()
    // Backgrounded while the offer is still unanswered: hand it over to the overlay if it may be
    // drawn, otherwise to a notification. Our own finish() does not hand anything over.
    if (isFinishing) return
    val ctx = SyraTixManager.appContext ?: return
    val offer = SyraTixManager.currentOffer ?: return
    // A stale instance leaves the handover to the newer one.
    if (SyraTixManager.activityRef?.get() !== this) return
    if (SyraTixManager.responding) return
    if (SyraTixManager.inAppVisible) return
    if (!SyraTixManager.isDeviceInteractive(ctx)) return
    // The overlay counts only if the permission is granted and showOverlay succeeds. Otherwise the
    // offer falls back to a notification.
    val overlayShown = Settings.canDrawOverlays(ctx) && SyraTixManager.showOverlay(ctx, offer)
    if (overlayShown) {
      SyraTixManager.overlayView?.setDistance(SyraTixManager.distanceToPickup)
      // The notification is cancelled once the overlay is up, so the offer is shown in one place
      // only.
      SyraTixManager.getNotificationManager(ctx).cancel(SyraTixManager.OFFER_NOTIFICATION_ID)
      SyraTixManager.displayMode = DisplayMode.OVERLAY
      Log.i("FleetSyraTix", "offer ${offer.rideId}: card left unanswered, now OVERLAY")
    } else {
      SyraTixManager.showNotification(ctx, offer)
      SyraTixManager.displayMode = DisplayMode.NOTIFICATION
    }
  }

  /**
   * Back is ignored while the card is shown.
   */
  @Deprecated("Deprecated in Java")
  override fun onBackPressed() {
    // Intentionally empty.
  }
}
