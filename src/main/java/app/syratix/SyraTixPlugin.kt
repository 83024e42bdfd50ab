/*
 * Bridges Dart and the native ride-offer code. Calls arriving on the channel are dispatched in
 * onMethodCall to SyraTixManager, RideConfigStore or the system settings screens, while
 * resolveRide goes the other way and asks Dart to act on a ride. Attach and detach set and clear
 * the channel, the context and the static instance, and every incoming call first checks that a
 * context is bound. Offers arrive as loose maps, and parseOffer validates them into a SyraTix with
 * an absolute expiry on the elapsedRealtime clock.
 */
package app.syratix

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import com.zensalor.zensalor_mobile_driver.MainActivity
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * Owns the ride-offer method channel. It presents, dismisses and clears ride offers, stores the
 * ride-offer configuration, and reports or opens the permission settings the offer alerts need.
 */
class SyraTixPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {

    /**
     * Set on attach and cleared on detach; resolveRide reads it to decide whether Dart can be
     * reached.
     */
    private var channel: MethodChannel? = null
    private var context: Context? = null

    private val handler = Handler(Looper.getMainLooper())

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val ch = MethodChannel(binding.binaryMessenger, CHANNEL_NAME)
        ch.setMethodCallHandler(this)
        channel = ch
        context = binding.applicationContext
        instance = this
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // The static slot is cleared only if it still points here, so detaching an old engine does
        // not wipe a newer plugin that attached after it.
        if (instance === this) instance = null
        channel?.setMethodCallHandler(null)
        channel = null
        context = null
    }

    /**
     * Asks Dart to resolve [action] for [rideId]. [done] is called only once. It gets "unattached"
     * when no channel is bound. Otherwise it gets the outcome of the call, or a timeout after 15 s.
     */
    fun resolveRide(rideId: String, action: String, done: (String?) -> Any?) {
        val ch = channel
        if (ch == null) { done("unattached"); return }
        // Guards done against a second call. Whichever of the channel result or the timeout fires
        // first wins; the timeout runnable stays posted but then finds called set and does
        // nothing.
        var called = false
        fun finish(error: String?) {
            if (!called) {
                called = true
                done(error)
            }
        }
        val timeout = Runnable { finish("timeout") }
        handler.postDelayed(timeout, 15_000L)
        // Each outcome maps to done's argument: null on success, the error message (or the code if
        // the message is null) on error, and "notImplemented" when Dart has no handler.
        ch.invokeMethod(
            "resolve",
            mapOf("rideId" to rideId, "action" to action),
            object : MethodChannel.Result {
                override fun success(result: Any?) {
                    finish(null)
                }

                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                    finish(errorMessage ?: errorCode)
                }

                override fun notImplemented() {
                    finish("notImplemented")
                }
            },
        )
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val ctx = context
        if (ctx == null) {
            result.error("failed", "detached", null)
            return
        }

        when (call.method) {
            "present" -> {
                // A non-map argument becomes null here, which parseOffer rejects, so Dart gets
                // false rather than an error.
                @Suppress("UNCHECKED_CAST")
                val map = call.arguments as? Map<String, Any?>
                val offer = parseOffer(map)
                if (offer != null) {
                    SyraTixManager.showOffer(ctx, offer)
                }
                result.success(offer != null)
            }
            "updateAccessToken" -> {
                RideConfigStore.saveConfig(ctx, accessToken = call.argument<String>("accessToken"))
                result.success(null)
            }
            "configure" -> {
                RideConfigStore.saveConfig(
                    ctx,
                    apiBaseUrl = call.argument<String>("apiBaseUrl"),
                    accessToken = call.argument<String>("accessToken"),
                    language = call.argument<String>("language"),
                )
                result.success(null)
            }
            "setArmed" -> {
                call.argument<String>("language")?.let { RideConfigStore.saveConfig(ctx, language = it) }
                // Missing flags count as false, so a bare setArmed call disarms.
                val armed = call.argument<Boolean>("armed") ?: false
                val coRideOnly = call.argument<Boolean>("coRideOnly") ?: false
                SyraTixManager.initContext(ctx)
                // coRideOnly is stored as true only while armed; for example, armed=false with
                // coRideOnly=true stores false.
                RideConfigStore.saveConfig(ctx, armed = armed, coRideOnly = armed && coRideOnly)
                // When the driver disarms, close a live offer unless a response is in flight.
                if (!armed && SyraTixManager.currentOffer != null && !SyraTixManager.responding) {
                    SyraTixManager.close("app")
                }
                result.success(null)
            }
            "dismiss" -> {
                val rideId = call.argument<String>("rideId")
                if (rideId != null) {
                    // Used only to size how long an unmatched id is remembered. With expiresInMs
                    // 30000 at elapsedRealtime 1,000,000, the id is kept until 1,030,000; without
                    // it, the id is kept for 60 s.
                    val expiresInMs = call.argument<Number>("expiresInMs")?.toLong()
                    val current = SyraTixManager.currentOffer
                    if (current != null && current.rideId == rideId) {
                        SyraTixManager.close("app")
                    } else {
                        // No matching live offer. Remember the ride id until it would have expired.
                        SyraTixManager.recordResolved(SystemClock.elapsedRealtime() + (expiresInMs ?: 60_000L), rideId)
                    }
                }
                result.success(null)
            }
            "permissions" -> result.success(checkPermissions(ctx))
            "clear" -> {
                SyraTixManager.initContext(ctx)
                // Removes every key in the ride-offer preferences file, so armed, coRideOnly, the
                // backend URL, the token and the language all go.
                ctx.applicationContext.getSharedPreferences("zensalor_ride_offers", Context.MODE_PRIVATE)
                    .edit().clear().apply()
                SyraTixManager.pendingAcceptRideId = null
                if (SyraTixManager.currentOffer != null) {
                    SyraTixManager.close("app")
                }
                result.success(null)
            }
            "takeActive" -> {
                val offer = SyraTixManager.currentOffer
                val active = offer
                    ?.takeIf { !SyraTixManager.responding && it.remainingMillis() > 0 }
                    ?.let {
                        mapOf(
                            "rideId" to it.rideId,
                            "expiresInSeconds" to ((it.remainingMillis() + 999) / 1000).toInt(),
                            "ttlSeconds" to (it.durationMillis / 1000).toInt(),
                            "push" to HashMap(it.attributes),
                        )
                    }
                result.success(active)
            }
            "takePendingAccept" -> {
                // Read-and-clear: the id is returned once, and a second call gets null until a new
                // pending accept is set.
                val rideId = SyraTixManager.pendingAcceptRideId
                SyraTixManager.pendingAcceptRideId = null
                result.success(rideId)
            }
            "openOverlaySettings" -> {
                val intent = Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:${ctx.packageName}"),
                )
                startActivitySafely(ctx, intent)
                result.success(null)
            }
            "openFullScreenSettings" -> {
                // The full-screen intent settings screen exists only from API 34; on older systems
                // this does nothing but still reports success.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    val intent = Intent(
                        Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT,
                        Uri.parse("package:${ctx.packageName}"),
                    )
                    startActivitySafely(ctx, intent)
                }
                result.success(null)
            }
            "openNotificationSettings" -> {
                val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, ctx.packageName)
                startActivitySafely(ctx, intent)
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }

    /**
     * Builds an offer from the "present" arguments. Returns null when the rideId is missing or when
     * the countdown is missing or not positive.
     */
    @Suppress("UNCHECKED_CAST")
    private fun parseOffer(map: Map<String, Any?>?): SyraTix? {
        if (map == null) return null
        val now = SystemClock.elapsedRealtime()

        // Keeps only String keys with non-null values and turns each value into a string, so
        // {"fare": 12.5, 1: "x", "note": null} becomes {"fare": "12.5"}.
        val attrs = (map["push"] as? Map<*, *>)
            ?.mapNotNull { (k, v) -> if (k is String && v != null) k to v.toString() else null }
            ?.toMap()
            ?.toMutableMap()
            ?: mutableMapOf()
        // An explicit rideId argument wins over one inside push; either way, it is written back
        // into attrs along with the fixed event tag.
        val rideId = (map["rideId"] as? String) ?: attrs["rideId"]
        if (rideId == null) return null
        attrs["rideId"] = rideId
        attrs["event"] = "ride_offer"
        // A missing or non-numeric expiresInMs rejects the offer, as does a value of 0 or less on
        // the next line.
        val expiresInMs = (map["expiresInMs"] as? Number)?.toLong() ?: return null
        if (expiresInMs <= 0) return null

        // The acceptance window the timer counts down against. It defaults to expiresInMs when it
        // is missing or not positive.
        val windowMs = (map["windowMs"] as? Number)?.toLong()?.takeIf { it > 0 } ?: expiresInMs
        // Absolute deadline on the elapsedRealtime clock, so wall-clock changes do not move it;
        // expiresInMs 20000 at now 5,000,000 gives 5,020,000.
        val expiresAt = now + expiresInMs

        // A blank fareText becomes null; the coordinates and the metered flag stay null when they
        // are absent or of the wrong type.
        val fareText = (map["fareText"] as? String)?.takeIf { it.isNotBlank() }
        val driverLat = (map["driverLat"] as? Number)?.toDouble()
        val driverLng = (map["driverLng"] as? Number)?.toDouble()
        val metered = map["metered"] as? Boolean

        return SyraTix(attrs, expiresAt, windowMs, fareText, driverLat, driverLng, metered)
    }

    private fun checkPermissions(ctx: Context): Map<String, Any> {
        val nm = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val sdk = Build.VERSION.SDK_INT
        // From API 33, the runtime POST_NOTIFICATIONS grant is checked; below that, the app-level
        // notification switch is used.
        val canNotify = if (sdk >= Build.VERSION_CODES.TIRAMISU) {
            ctx.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) ==
                PackageManager.PERMISSION_GRANTED
        } else {
            nm.areNotificationsEnabled()
        }
        // Below API 34 there is no full-screen intent permission to check, so it is reported as
        // granted.
        val canFsi = if (sdk >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            nm.canUseFullScreenIntent()
        } else true
        return mapOf(
            "sdk" to sdk,
            "overlay" to Settings.canDrawOverlays(ctx),
            "fullScreen" to canFsi,
            "notifications" to canNotify,
        )
    }

    companion object {
        const val CHANNEL_NAME = "com.zensalor.driver/ride_offers"

        /** The plugin instance that is currently attached to an engine. */
        @Volatile
        var instance: SyraTixPlugin? = null

        /**
         * Starts [intent] from the running [MainActivity] if there is one. If that fails, it starts
         * the intent as a new task. If that also fails, it opens the app's details settings page.
         * Any failure is swallowed.
         */
        fun startActivitySafely(context: Context, intent: Intent) {
            val activity = MainActivity.activityRef?.get()
            // Launching from the live activity needs no new task; a missing or finishing activity
            // goes straight to the new-task attempt.
            if (activity != null && !activity.isFinishing) {
                try {
                    activity.startActivity(intent)
                    return
                } catch (e: Exception) {
                    // fall through to a new-task attempt below
                }
            }
            try {
                // Starting from a non-activity context needs FLAG_ACTIVITY_NEW_TASK; addFlags also
                // changes the caller's intent object.
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            } catch (e: Exception) {
                // Fall back to the app's details settings page.
                try {
                    context.startActivity(
                        Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:${context.packageName}"),
                        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                    )
                } catch (e1: Exception) {
                    // Swallow — nothing more to try.
                }
            }
        }
    }
}
