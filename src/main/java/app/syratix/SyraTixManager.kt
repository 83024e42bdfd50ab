/*
 * Keeps at most one live ride offer and chooses where it appears. It shows IN_APP while
 * inAppVisible is set; otherwise it uses an overlay window when the screen is interactive and
 * overlays are allowed, and otherwise a high-importance notification with a full-screen intent.
 * showOffer resets the per-offer state, posts two RideTicker runnables on mainHandler and
 * registers a screen receiver; close undoes all of that and records the ride id in resolved, so a
 * repeat push for that ride is ignored until its time passes. accept and decline answer through
 * SyraTixPlugin when an instance exists. While responding is set, a second accept, SendCallback
 * and setInAppVisible all leave the offer alone.
 */
package app.syratix

import android.Manifest
import android.app.Activity
import android.app.KeyguardManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.PixelFormat
import android.location.Location
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.os.SystemClock
import android.provider.Settings
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import app.mapping.callbacks.DispatchingCallback
import app.offer.card.OfferCard
import audioplayer.PlayerCallback
import com.zensalor.zensalor_mobile_driver.R
import com.zensalor.zensalor_mobile_driver.SyraTixActionReceiver
import com.zensalor.zensalor_mobile_driver.SyraTixActivity
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * Holds the one live ride offer and shows it where the driver can see it: the app's own sheet while
 * the app is in front, else the overlay card, else the offer notification with its full-screen card.
 * All members are used on the main thread.
 */
object SyraTixManager {
    private const val TAG = "FleetSyraTix"
    /**
     * The same id is used to post and to cancel, so a new offer's notification replaces the
     * previous one.
     */
    const val OFFER_NOTIFICATION_ID = 4720
    private const val OFFER_CHANNEL_ID = "ride_offers"

    /**
     * Holds the application context rather than an activity, so this object does not keep a
     * finished screen in memory.
     */
    var appContext: Context? = null
        private set
    var currentOffer: SyraTix? = null
        private set
    /**
     * close puts this back to NOTIFICATION.
     */
    var displayMode = DisplayMode.NOTIFICATION

    /** Set while an accept is being sent, so the offer is not answered twice. */
    var responding = false

    /** True while MainActivity is started. */
    var inAppVisible = false
        private set
    /**
     * The reference is weak, so a finished SyraTixActivity can be collected; close finishes the
     * activity only if it is still alive.
     */
    var activityRef: WeakReference<SyraTixActivity>? = null

    /** The card of [SyraTixActivity], and the overlay card. */
    var alertView: OfferCard? = null
    var overlayView: OfferCard? = null
        private set

    /** Metres from the driver to the pickup, once known. */
    var distanceToPickup: Double? = null

    /** A ride the driver accepted that the app must take over (see takePendingAccept). */
    var pendingAcceptRideId: String? = null
    /**
     * The tickers are posted on this handler and removed from it by stopTickers.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    /** Ride ids already answered, with the elapsed-realtime until which they are not shown again. */
    private val resolved = HashMap<String, Long>()
    /**
     * Set in showOffer and cleared by stopTickers; both are null while no offer is live.
     */
    private var countdown: RideTicker? = null
    private var poll: RideTicker? = null
    private var screenReceiver: ScreenStateReceiver? = null

    fun initContext(ctx: Context) {
        appContext = ctx.applicationContext
    }

    /**
     * Pruning comes before the containsKey check, so an expired entry never blocks a ride. The old
     * tickers and overlay are removed before currentOffer changes, so they cannot act on the new
     * offer.
     */
    fun showOffer(ctx: Context, offer: SyraTix) {
        initContext(ctx)
        val app = appContext ?: return
        val now = SystemClock.elapsedRealtime()
        resolved.values.removeAll { it <= now }
        if (resolved.containsKey(offer.rideId)) {
            Log.i(TAG, "offer ${offer.rideId} ignored: already answered")
            return
        }
        // A new offer replaces the shown one.
        stopTickers()
        removeOverlay()
        currentOffer = offer
        responding = false
        distanceToPickup = null
        // When the app is in front, nothing is drawn here; the app's sheet takes the offer through
        // takeActive.
        displayMode = if (inAppVisible) DisplayMode.IN_APP else showNatively(app, offer)
        Log.i(TAG, "offer ${offer.rideId} shown as $displayMode")
        // Both tickers are posted with no delay, so their first run happens on the next pass of
        // the main loop.
        countdown = RideTicker(1).also { mainHandler.post(it) }
        poll = RideTicker(0).also { mainHandler.post(it) }
        // The receiver is registered once and unregistered only by close, so back-to-back offers
        // do not register it twice.
        if (screenReceiver == null) {
            val filter = IntentFilter(Intent.ACTION_SCREEN_OFF).apply { addAction(Intent.ACTION_USER_PRESENT) }
            screenReceiver = ScreenStateReceiver().also { app.registerReceiver(it, filter) }
        }
        // If the pickup coordinates are missing or do not parse, the method returns here: the
        // offer is fully shown, and distanceToPickup stays null.
        val pickupLat = offer.getAttribute("pickupLat")?.toDoubleOrNull() ?: return
        val pickupLng = offer.getAttribute("pickupLng")?.toDoubleOrNull() ?: return
        val calculator = DistanceCalculator(offer, pickupLat, pickupLng)
        val driverLat = offer.driverLat
        val driverLng = offer.driverLng
        if (driverLat != null && driverLng != null) {
            calculator(driverLat, driverLng)
        } else {
            // No position came with the offer: the best last known location is used.
            DispatchingCallback(app, 14, calculator).invoke(null)
        }
    }

    /** Shows [offer] as the overlay when it may be drawn, else as the notification. */
    private fun showNatively(ctx: Context, offer: SyraTix): DisplayMode =
        if (isDeviceInteractive(ctx) && Settings.canDrawOverlays(ctx) && showOverlay(ctx, offer)) {
            DisplayMode.OVERLAY
        } else {
            showNotification(ctx, offer)
            DisplayMode.NOTIFICATION
        }

    /**
     * inAppVisible is stored before the early returns, so a later showOffer sees it even when no
     * offer is live now. Nothing changes while an answer is being sent or once the offer has
     * expired.
     */
    fun setInAppVisible(activity: Activity, visible: Boolean) {
        initContext(activity)
        inAppVisible = visible
        val app = appContext ?: return
        val offer = currentOffer ?: return
        if (responding || offer.remainingMillis() <= 0) return
        if (visible) {
            // The app's sheet takes the offer over (takeActive).
            removeOverlay()
            getNotificationManager(app).cancel(OFFER_NOTIFICATION_ID)
            displayMode = DisplayMode.IN_APP
        } else if (displayMode == DisplayMode.IN_APP) {
            displayMode = showNatively(app, offer)
        }
    }

    /**
     * Starts by removing any existing overlay, so at most one card is attached. Any exception
     * during building or addView returns false, so the caller falls back to the notification.
     */
    fun showOverlay(ctx: Context, offer: SyraTix): Boolean {
        removeOverlay()
        return try {
            val themed = ContextThemeWrapper(localizedContext(ctx), android.R.style.Theme_DeviceDefault_Light_NoActionBar)
            val card = OfferCard(themed, null, ActionReference(2), ActionReference(3))
            card.bindOffer(offer)
            card.setDistance(distanceToPickup)
            // Full width, content height, pinned to the top; FLAG_NOT_TOUCH_MODAL lets touches
            // outside the card reach the window below.
            val params = WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT,
            ).apply { gravity = Gravity.TOP }
            windowManager(ctx).addView(card.rootView as View, params)
            overlayView = card
            true
        } catch (e: Exception) {
            Log.w(TAG, "overlay refused: $e")
            false
        }
    }

    /**
     * The field is cleared before removeView, so a removal that throws does not leave a stale
     * reference behind.
     */
    fun removeOverlay() {
        val card = overlayView ?: return
        overlayView = null
        try {
            windowManager(appContext ?: return).removeView(card.rootView as View)
        } catch (e: Exception) {
            Log.w(TAG, "overlay removal failed: $e")
        }
    }

    private fun windowManager(ctx: Context) =
        ctx.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    /**
     * The channel is created only when it is missing; once it exists, Android keeps its importance
     * and name.
     */
    fun showNotification(ctx: Context, offer: SyraTix) {
        val nm = getNotificationManager(ctx)
        val localized = localizedContext(ctx)
        if (nm.getNotificationChannel(OFFER_CHANNEL_ID) == null) {
            nm.createNotificationChannel(
                NotificationChannel(
                    OFFER_CHANNEL_ID,
                    localized.getString(R.string.ride_offer_channel_name),
                    NotificationManager.IMPORTANCE_HIGH,
                ),
            )
        }
        // Each PendingIntent has its own request code (0 to 3). Because of this,
        // FLAG_UPDATE_CURRENT on one intent does not overwrite another; Android would treat
        // intents that differ only in action and extras as the same.
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        val cardIntent = Intent(ctx, SyraTixActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val card = PendingIntent.getActivity(ctx, 0, cardIntent, flags)
        val accept = PendingIntent.getActivity(
            ctx, 1, Intent(cardIntent).setAction("com.zensalor.driver.syratix.ACCEPT"), flags,
        )
        // Decline and swipe go to SyraTixActionReceiver with the ride id as an extra; accept opens
        // the card activity with the ACCEPT action.
        val actionIntent = Intent(ctx, SyraTixActionReceiver::class.java).putExtra("rideId", offer.rideId)
        val decline = PendingIntent.getBroadcast(
            ctx, 2, Intent(actionIntent).setAction("com.zensalor.driver.syratix.DECLINE"), flags,
        )
        val swiped = PendingIntent.getBroadcast(
            ctx, 3, Intent(actionIntent).setAction("com.zensalor.driver.syratix.SWIPED"), flags,
        )
        val locale = localized.resources.configuration.locales.get(0)
        // Missing parts are skipped: with both present the text is "<fare> · <address>", with one
        // only that part, and with neither it is empty.
        val text = listOfNotNull(offer.formatEstimatedFare(locale), offer.getAttribute("pickupAddress"))
            .joinToString(" · ")
        val notification = Notification.Builder(ctx, OFFER_CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_stat_trip)
            .setContentTitle(localized.getString(R.string.ride_offer_title))
            .setContentText(text)
            .setFullScreenIntent(card, true)
            .setContentIntent(card)
            .setDeleteIntent(swiped)
            .addAction(Notification.Action.Builder(null, localized.getString(R.string.action_accept), accept).build())
            .addAction(Notification.Action.Builder(null, localized.getString(R.string.action_decline), decline).build())
            .setTimeoutAfter(offer.remainingMillis())
            .build()
        // A SecurityException from notify is logged, and the offer stays current with no
        // notification shown.
        try {
            nm.notify(OFFER_NOTIFICATION_ID, notification)
        } catch (e: SecurityException) {
            Log.w(TAG, "offer notification refused: $e")
        }
    }

    /**
     * Accepts the current offer through Dart; [PlayerCallback] kind 17 handles the outcome. Returns
     * Unit, for [ActionReference].
     */
    fun accept(): Any {
        // Nothing happens with no offer or while an answer is already being sent. responding is
        // not cleared here; close clears it.
        val offer = currentOffer ?: return Unit
        if (responding) return Unit
        responding = true
        appContext?.let {
            val message = localizedContext(it).getString(R.string.sending_accept)
            overlayView?.showMessage(message, false)
            alertView?.showMessage(message, false)
        }
        // With no plugin instance the outcome is "needs_app" at once. Otherwise the callback maps
        // a null error to "accepted", "unattached" to "needs_app", and passes any other error
        // string through unchanged.
        val outcome = PlayerCallback(17, offer)
        val plugin = SyraTixPlugin.instance
        if (plugin == null) {
            outcome("needs_app")
            return Unit
        }
        plugin.resolveRide(offer.rideId, "accept") { error ->
            outcome(
                when (error) {
                    null -> "accepted"
                    "unattached" -> "needs_app"
                    else -> error
                },
            )
        }
        return Unit
    }

    /** Declines the current offer through Dart, else directly, and closes it. */
    fun decline(): Any {
        // close runs right after the request is sent, without waiting for its result, so the offer
        // disappears at once. There is no responding guard on this path.
        val offer = currentOffer ?: return Unit
        val ctx = appContext ?: return Unit
        val plugin = SyraTixPlugin.instance
        if (plugin != null) {
            plugin.resolveRide(offer.rideId, "decline", DispatchingCallback(ctx, 13, offer.rideId))
        } else {
            SyraTixApi.sendRideAction(ctx, offer.rideId)
        }
        close("declined")
        return Unit
    }

    /** Ends the current offer wherever it is shown; its ride id is not shown again until it expires. */
    fun close(reason: String) {
        // The ride id is recorded before currentOffer is cleared, because the record needs the
        // offer's id and expiry. A second call finds no offer and does nothing.
        val offer = currentOffer ?: return
        Log.i(TAG, "offer ${offer.rideId} closed: $reason")
        recordResolved(offer.expiresAtMillis, offer.rideId)
        stopTickers()
        removeOverlay()
        val app = appContext
        if (app != null) {
            getNotificationManager(app).cancel(OFFER_NOTIFICATION_ID)
            screenReceiver?.let { app.unregisterReceiver(it) }
        }
        screenReceiver = null
        activityRef?.get()?.finish()
        activityRef = null
        alertView = null
        currentOffer = null
        responding = false
        distanceToPickup = null
        displayMode = DisplayMode.NOTIFICATION
    }

    private fun stopTickers() {
        countdown?.let { mainHandler.removeCallbacks(it) }
        poll?.let { mainHandler.removeCallbacks(it) }
        countdown = null
        poll = null
    }

    fun recordResolved(untilElapsedMs: Long, rideId: String) {
        resolved[rideId] = untilElapsedMs
    }

    fun getNotificationManager(ctx: Context): NotificationManager =
        ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /** The screen is on and not locked. */
    fun isDeviceInteractive(ctx: Context): Boolean {
        // Both conditions must hold: a screen that is on but locked counts as not interactive.
        val power = ctx.getSystemService(Context.POWER_SERVICE) as PowerManager
        val keyguard = ctx.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        return power.isInteractive && !keyguard.isKeyguardLocked
    }

    /** [ctx] in the language stored by the app, or [ctx] itself when none is stored. */
    fun localizedContext(ctx: Context): Context {
        // A blank stored language is treated the same as no language, and the context is returned
        // unchanged.
        val language = ctx.applicationContext
            .getSharedPreferences("zensalor_ride_offers", Context.MODE_PRIVATE)
            .getString("language", null)
            ?.takeIf { it.isNotBlank() } ?: return ctx
        // The configuration is copied, so changing its locale does not touch ctx's own resources.
        val config = Configuration(ctx.resources.configuration)
        config.setLocale(Locale.forLanguageTag(language))
        return ctx.createConfigurationContext(config)
    }

    /** Starts the app's launch activity as a new task, bringing the app to the front. */
    fun bringToFront(ctx: Context) {
        // If the package has no launch intent, nothing happens; a failure to start is only logged.
        val intent = ctx.packageManager.getLaunchIntentForPackage(ctx.packageName) ?: return
        try {
            ctx.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: Exception) {
            Log.w(TAG, "app not brought to front: $e")
        }
    }

    /** The newest last known fix of the enabled location providers, when location is permitted. */
    fun getBestLastLocation(ctx: Context): Location? {
        // Either fine or coarse permission is enough; without either, the method returns null and
        // does not query any provider.
        val granted = ctx.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ctx.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        if (!granted) return null
        val manager = ctx.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Only enabled providers are asked; the fix with the latest time wins, and the result is
        // null when no provider has one.
        return manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
    }
}
