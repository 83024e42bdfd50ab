/*
 * Runs one of several zero-argument actions chosen by kind, with target cast to the type that kind
 * expects, so a mismatched target throws ClassCastException. Kind 0 is the audio focus grant
 * callback. The other kinds post tasks to executors, relaunch the activity, block on a latch or
 * build and return values.
 */
package audioplayer

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.mapbox.maps.mapbox_maps.MapRecorderController
import credentials.CredentialRequest
import host.HostComponent
import host.HostDelegate
import sessions.UuidProvider
import signin.SignInContext
import support.CallbackRunnable
import support.ShareContextHolder
import sync.WaitHandle
import java.util.UUID
import kotlin.time.AbstractLongTimeSource

class DeferredAction(val kind: Int, val target: Any) : () -> Any? {
    override fun invoke(): Any? =
        when (kind) {
            0 -> {
                val player = target as AudioPlayer
                // Starts the wrapper only while playing is still set, so a pause before focus
                // arrives keeps it silent.
                if (player.playing) player.player?.start()
                Unit
            }
            1 -> {
                val activity: Activity = target as Activity
                // Relaunches the app from its own launch intent, with the package cleared so the
                // intent is not restricted to one package.
                val relaunch: Intent? = activity.packageManager.getLaunchIntentForPackage(activity.packageName)
                relaunch?.setPackage(null)
                relaunch?.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                activity.startActivity(relaunch)
                Unit
            }
            2 -> {
                val context = target as SignInContext
                context.executor().execute(CallbackRunnable(2, context))
                Unit
            }
            3 -> {
                val request = target as CredentialRequest
                request.executor().execute(CallbackRunnable(3, request))
                Unit
            }
            4 -> {
                // The target is only type-checked; the result is a fresh random UUID string.
                target as UuidProvider
                UUID.randomUUID().toString()
            }
            5 -> {
                val handle = target as WaitHandle
                // Blocks the calling thread until the latch count reaches zero.
                handle.latch.await()
                Unit
            }
            6 -> {
                val component = target as HostComponent
                HostDelegate(component)
            }
            7 -> {
                val block = target as (Any?) -> Any?
                MapRecorderController.a(block)
            }
            8 -> {
                val source = target as AbstractLongTimeSource
                source.markNow()
            }
            else -> {
                val plugin = target as ShareContextHolder
                // Prefers the attached activity and falls back to the stored context; package
                // com.example.app yields com.example.app.flutter.share_provider.
                val activity = plugin.activity as Activity?
                val context: Context = if (activity != null) activity else plugin.context as Context
                context.packageName + ".flutter.share_provider"
            }
        }
}
