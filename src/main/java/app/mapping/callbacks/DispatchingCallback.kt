/*
 * Provides one function object whose behavior is fixed at construction by kind, with primary and
 * secondary as captured values and the invoke argument as the runtime input. Kinds 0 to 5 pass
 * settings, a Context and a mapper to a and return its result. Kind 6 answers a WebView JavaScript
 * prompt, 7 runs a completer on an executor, and 8 and 10 start a hidden credentials activity.
 * Kind 9 removes a delayed runnable, 11 is a predicate that skips the first match, 12 closes only
 * once, 13 sends a ride action, and every other kind calculates a distance.
 */
package app.mapping.callbacks

import audioplayer.DeferredAction
import scheduling.DelayedRunnable
import completion.Completer
import outcome.Outcome
import attribution.AttributionMapper
import webview.ErrorSink
import webview.PromptHolder
import webview.PromptResponse
import compass.CompassMapper
import cancellation.CancelCheck
import credentials.IntentExtras
import credentials.OutcomeRunnable
import signin.SignInContext
import gestures.GesturesMapper
import mainthread.MainHandler
import signinintent.CredentialRequest
import indoorselector.IndoorSelectorMapper
import logo.LogoMapper
import scalebar.ScaleBarMapper
import identity.BeginSignInResult
import app.syratix.DistanceCalculator
import app.syratix.SyraTixApi
import app.syratix.SyraTixManager
import com.mapbox.maps.mapbox_maps.mapping.a
import com.mapbox.maps.mapbox_maps.pigeons.AttributionSettings
import com.mapbox.maps.mapbox_maps.pigeons.CompassSettings
import com.mapbox.maps.mapbox_maps.pigeons.GesturesSettings
import com.mapbox.maps.mapbox_maps.pigeons.IndoorSelectorSettings
import com.mapbox.maps.mapbox_maps.pigeons.LogoSettings
import com.mapbox.maps.mapbox_maps.pigeons.ScaleBarSettings
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.CancellationSignal
import android.webkit.JsPromptResult
import androidx.credentials.playservices.controllers.identityauth.HiddenActivity
import java.util.Objects
import java.util.concurrent.Executor
import kotlin.jvm.internal.Ref

class DispatchingCallback : (Any?) -> Any? {
    /**
     * Any value outside 0 to 13 falls through to the distance branch rather than failing.
     */
    val kind: Int
    val primary: Any?
    val secondary: Any?
    constructor(kind: Int, primary: Any?, secondary: Any?) {
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
    }

    /**
     * The context is moved into secondary, which is where every branch that needs a Context reads
     * it.
     */
    constructor(context: Context, kind: Int, primary: Any?) : this(kind, primary, context)


    override fun invoke(o: Any?): Any? {
        val result: Any?

        when (kind) {
            0 -> {
                // The casts are nullable, so nulls pass through to a, but a value of the wrong
                // type throws ClassCastException.
                result = a( primary as AttributionSettings?, secondary as Context?, o as AttributionMapper?)
            }
            1 -> {
                result = a( primary as CompassSettings?, secondary as Context?, o as CompassMapper?)
            }
            2 -> {
                result = a( primary as GesturesSettings?, secondary as Context?, o as GesturesMapper?)
            }
            3 -> {
                result = a( primary as IndoorSelectorSettings?, secondary as Context?, o as IndoorSelectorMapper?)
            }
            4 -> {
                result = a( primary as LogoSettings?, secondary as Context?, o as LogoMapper?)
            }
            5 -> {
                result = a( primary as ScaleBarSettings?, secondary as Context?, o as ScaleBarMapper?)
            }
            6 -> {
                val promptHolder = primary as PromptHolder
                val promptResult = secondary as JsPromptResult
                val promptResponse = o as PromptResponse
                // A failed response must carry an error, because requireNonNull throws if it
                // doesn't; the sink is also required non-null before ErrorSink.report is called.
                if (promptResponse.failed) {
                    val sink = promptHolder.errorHandler.sink
                    val error = Objects.requireNonNull<Throwable?>(
                        promptResponse.error
                    )
                    Objects.requireNonNull(sink)
                    ErrorSink.report(error)
                } else {
                    // The prompt must be resolved one way or the other: text confirms it, and a
                    // null text cancels it.
                    val inputText = promptResponse.text as String?
                    if (inputText != null) {
                        promptResult.confirm(inputText)
                    } else {
                        promptResult.cancel()
                    }
                }
                result = null
            }
            7 -> {
                (primary as Executor?)!!.execute(
                    OutcomeRunnable(
                        secondary as Completer, o as Outcome, 0
                    )
                )
                // The !! throws NullPointerException if no executor was captured; otherwise the
                // OutcomeRunnable runs on that executor.
                result = Unit
            }
            8 -> {
                val cancellationSignal = primary as CancellationSignal?
                val beginSignInContext = secondary as SignInContext
                val activity = beginSignInContext.context
                val beginSignInResult = o as BeginSignInResult
                // A cancelled signal returns at once without launching anything.
                if (CancelCheck.isCancelled(cancellationSignal)) result =
                    Unit
                else {
                    // The explicit intent carries the request extras under the "BEGIN_SIGN_IN" tag
                    // and the result's pending intent under "EXTRA_FLOW_PENDING_INTENT".
                    val launchActivity = Intent(activity, HiddenActivity::class.java)
                    IntentExtras.put(
                        beginSignInContext.extras,
                        launchActivity,
                        "BEGIN_SIGN_IN"
                    )
                    launchActivity.putExtra(
                        "EXTRA_FLOW_PENDING_INTENT",
                        beginSignInResult.pendingIntent
                    )
                    try {
                        activity.startActivity(launchActivity)
                    } catch (launchException: Exception) {
                        val onLaunchFailed = DeferredAction(2, beginSignInContext)
                        // Cancellation is checked again because it may have happened while the
                        // launch was being tried; DeferredAction(2, ...) runs only if the flow is
                        // still live.
                        if (!CancelCheck.isCancelled(cancellationSignal)) {
                            onLaunchFailed.invoke()
                        }
                    }
                    result = Unit
                }
            }
            9 -> {
                (primary as MainHandler?)!!.handler.removeCallbacks(
                    secondary as DelayedRunnable
                )
                result =
                    Unit
            }
            10 -> {
                val cancellationSignal = primary as CancellationSignal?
                val signInContext = secondary as CredentialRequest
                val activity = signInContext.context
                val destinationIntent = o as PendingIntent
                // Follows the same pattern as kind 8, but takes the PendingIntent directly as the
                // argument and uses the "SIGN_IN_INTENT" tag and DeferredAction(3, ...).
                if (CancelCheck.isCancelled(cancellationSignal)) result =
                    Unit
                else {
                    val launchActivity = Intent(activity, HiddenActivity::class.java)
                    IntentExtras.put(
                        signInContext.extras,
                        launchActivity,
                        "SIGN_IN_INTENT"
                    )
                    launchActivity.putExtra(
                        "EXTRA_FLOW_PENDING_INTENT",
                        destinationIntent
                    )
                    try {
                        activity.startActivity(launchActivity)
                    } catch (launchException: Exception) {
                        val onLaunchFailed = DeferredAction(3, signInContext)
                        if (!CancelCheck.isCancelled(cancellationSignal)) {
                            onLaunchFailed.invoke()
                        }
                    }
                    result = Unit
                }
            }
            11 -> {
                // Returns false for the first item equal to element and sets the shared flag, then
                // true for everything after. For element "x" and items "a", "x", "x" the results
                // are true, false, true, so a filter that keeps true items drops only the first
                // match.
                result = { removed: Ref.BooleanRef, element: Any?, item: Any? -> if (!removed.element && item == element) { removed.element = true; false } else true }(
                    primary as Ref.BooleanRef,
                    secondary,
                    o
                )
            }
            12 -> {
                val hasCallCloseBeenInvoked = primary as Ref.BooleanRef
                val callClose = secondary as (String) -> Any?
                val outcome = o as String
                // The shared flag lets callClose run at most once: a first call with "done"
                // invokes it, and any later call does nothing.
                if (!hasCallCloseBeenInvoked.element) {
                    hasCallCloseBeenInvoked.element = true
                    callClose.invoke(outcome)
                }
                result = Unit
            }
            13 -> {
                val rideId = primary as String
                val context = secondary as Context
                val error = o as String?
                if ("unattached" == error) {
                    SyraTixApi.sendRideAction(context, rideId)
                }
                result = Unit
            }
            else -> {
                val calculateDistance =
                    primary as DistanceCalculator
                val applicationContext =
                    secondary as Context
                val location = o as Location?
                val bestLocation =
                    location ?: SyraTixManager.getBestLastLocation(
                        applicationContext
                    )
                if (bestLocation != null) {
                    calculateDistance.invoke(
                        bestLocation.latitude,
                        bestLocation.longitude
                    )
                }
                result = Unit
            }
        }


        // The result is Unit for the branches run only for their effects, null for kind 6, a
        // Boolean for kind 11, and a's return value for kinds 0 to 5.
        return result
    }

}
