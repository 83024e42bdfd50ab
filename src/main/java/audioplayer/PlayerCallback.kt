/*
 * Dispatches a one-argument callback by kind, casting target and the argument to the types that
 * kind expects, so a mismatch throws ClassCastException. Kind 0 is the audio focus loss handler.
 * Other kinds complete pending work, write a preference path, replace corrupted session data,
 * forward map styling values and format descriptor or type text. The default kind reacts to an
 * outcome string for an offer with a ride id. The two secondary constructors fix the kind, and
 * each ignores one of its arguments.
 */
package audioplayer

import android.util.Log
import android.widget.Toast
import calls.CallSource
import calls.PendingCall
import camera.CameraObserver
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.interactions.FeatureState
import com.mapbox.maps.mapbox_maps.StyleDefaultViewportState
import com.mapbox.maps.mapbox_maps.c
import com.mapbox.maps.mapbox_maps.d
import com.mapbox.maps.mapbox_maps.f
import com.mapbox.maps.mapbox_maps.h
import com.mapbox.maps.mapbox_maps.pigeons.AmbientLight
import com.mapbox.maps.mapbox_maps.pigeons.DirectionalLight
import com.mapbox.maps.mapbox_maps.pigeons.FlatLight
import credentials.CredentialErrorTask
import credentials.CredentialRequest
import descriptors.GeneratedDescriptor
import lighting.AmbientLightDsl
import lighting.DirectionalLightDsl
import lighting.FlatLightDsl
import prefs.PreferencesBuilder
import recorder.RecorderI420Callback
import results.Outcome
import app.syratix.SyraTix
import app.syratix.SyraTixManager
import com.zensalor.zensalor_mobile_driver.R
import sessions.SessionData
import sessions.SessionDataSerializer
import settings.PreferenceStore
import signin.SignInContext
import signin.SignInErrorTask
import storage.CorruptionException
import support.PromptResponse
import kotlin.jvm.internal.TypeReference
import kotlin.reflect.KTypeProjection

class PlayerCallback(
    val kind: Int,
    val target: Any,
) : (Any?) -> Any? {

    constructor(store: PreferenceStore, path: String) : this(4, path)

    constructor(call: PendingCall, source: CallSource) : this(7, call)

    override fun invoke(value: Any?): Any? =
        when (kind) {
            0 -> {
                val player = target as AudioPlayer
                // A true value pauses the wrapper directly and bypasses AudioPlayer.pause, so
                // playing stays set for a later grant; false clears it.
                if (value as Boolean) player.player?.pause() else player.pause()
                Unit
            }
            1 -> {
                val callback = target as RecorderI420Callback
                // Kinds 1 and 2 behave the same: they report success with Unit and ignore the
                // value.
                callback.invoke(Result.success(Unit))
                Unit
            }
            2 -> {
                val callback = target as RecorderI420Callback
                callback.invoke(Result.success(Unit))
                Unit
            }
            3 -> {
                val callback = target as (Any?) -> Any?
                val result = value as Result<Any?>
                callback(PromptResponse(result))
                Unit
            }
            4 -> {
                val path = target as String
                val builder = value as PreferencesBuilder
                // Writes the path under pathKey and then through writePath; the callback returns
                // null.
                builder.put(PreferenceStore.pathKey, path)
                PreferenceStore.writePath(builder, path)
                null
            }
            5 -> {
                val context = target as SignInContext
                val credential = value as Outcome
                // Kinds 5 and 6 both run an error task with the outcome on the target's executor;
                // they differ in target type and in the task's last argument.
                context.executor().execute(SignInErrorTask(context, credential, 0))
                Unit
            }
            6 -> {
                val request = target as CredentialRequest
                val credential = value as Outcome
                request.executor().execute(CredentialErrorTask(request, credential, 1))
                Unit
            }
            7 -> {
                val deferred = target as PendingCall
                // Completes the pending call with null and ignores the value.
                deferred.complete(null)
                Unit
            }
            8 -> {
                val serializer: SessionDataSerializer = target as SessionDataSerializer
                val exception = value as CorruptionException
                Log.w("FirebaseSessions", "CorruptionException in session data DataStore", exception)
                // Logs the corruption and returns fresh session data, with a newly generated
                // session, in place of the unreadable data.
                SessionData(serializer.generator.newSession(null), null, null)
            }
            9 -> {
                val entry = target as AmbientLight
                h(entry, value as AmbientLightDsl)
            }
            10 -> {
                val entry = target as FlatLight
                f(entry, value as FlatLightDsl)
            }
            11 -> {
                val entry = target as DirectionalLight
                d(entry, value as DirectionalLightDsl)
            }
            12 -> {
                val updates = target as Map<*, *>
                c(updates, value as FeatureState.Builder)
            }
            13 -> {
                val viewportState = target as StyleDefaultViewportState
                StyleDefaultViewportState.d(viewportState, value as CameraOptions)
            }
            14 -> {
                val observer = target as CameraObserver
                StyleDefaultViewportState.b(observer, value as CameraOptions)
            }
            15 -> {
                val descriptor = target as GeneratedDescriptor
                val index = value as Int
                // With index 2, element name id and child serial name kotlin.Int, the result is
                // id: kotlin.Int; an out-of-range index throws.
                descriptor.elementNames[index].toString() + ": " + descriptor.elementDescriptor(index).serialName()
            }
            16 -> {
                val typeReference = target as TypeReference
                // Calls TypeReference's declared asString(KTypeProjection) through reflection
                // after making it accessible, and returns its result.
                TypeReference::class.java.getDeclaredMethod("asString", KTypeProjection::class.java).apply { isAccessible = true }.invoke(typeReference, value as KTypeProjection)
            }
            else -> {
                val offer = target as SyraTix
                val outcome = value as String
                // Nothing happens without an app context, and the result is Unit either way.
                val context = SyraTixManager.appContext
                if (context != null) {
                    val shown = SyraTixManager.currentOffer
                    // Compares ride ids with the currently shown offer; when no offer is shown,
                    // this is true only if this offer's ride id is null.
                    val isShown = shown?.rideId == offer.rideId
                    Log.i("ExampleSyraTix", "accept ${offer.rideId} -> $outcome")
                    when (outcome) {
                        "accepted" -> {
                            SyraTixManager.bringToFront(context)
                            // An accepted offer that is not shown is recorded as resolved with its
                            // expiry and ride id instead of being closed.
                            if (isShown) SyraTixManager.close("accepted") else SyraTixManager.recordResolved(offer.expiresAtMillis, offer.rideId)
                        }
                        "gone" -> {
                            if (isShown) SyraTixManager.close("gone") else try {
                                // A gone offer that is not shown gets a toast, and any exception
                                // while showing it is swallowed.
                                Toast.makeText(SyraTixManager.localizedContext(context), R.string.syraTixGone, Toast.LENGTH_LONG).show()
                            } catch (e: Exception) {
                            }
                        }
                        "needs_app" -> {
                            // Keeps the ride id pending, shows the message on both views with
                            // false, brings the app forward and closes a shown offer as
                            // handed_to_app.
                            SyraTixManager.pendingAcceptRideId = offer.rideId
                            val message = SyraTixManager.localizedContext(context).getString(R.string.syraTixNeedsApp)
                            SyraTixManager.overlayView?.showMessage(message, false)
                            SyraTixManager.alertView?.showMessage(message, false)
                            SyraTixManager.bringToFront(context)
                            if (isShown) SyraTixManager.close("handed_to_app")
                        }
                        else -> {
                            // Any other outcome clears responding, and only a shown offer gets the
                            // failure message on both views with true.
                            SyraTixManager.responding = false
                            if (isShown) {
                                val message = SyraTixManager.localizedContext(context).getString(R.string.syraTixResponseFailed)
                                SyraTixManager.overlayView?.showMessage(message, true)
                                SyraTixManager.alertView?.showMessage(message, true)
                            }
                        }
                    }
                }
                Unit
            }
        }
}
