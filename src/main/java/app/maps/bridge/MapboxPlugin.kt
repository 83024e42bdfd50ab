/*
 * Registers itself as the handler for two Flutter message APIs while attached to an engine and
 * holds the application context for that span. Its companion bridges a Play services
 * TaskCompletionSource to a Result callback through DispatchCallback and copies FirebaseOptions
 * into an AppInfo.
 */
package app.maps.bridge

import android.content.Context
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseOptions
import io.flutter.embedding.engine.plugins.FlutterPlugin

class MapboxPlugin : FlutterPlugin, MessageApi, DetailApi {

  /**
   * Set on attach and cleared on detach, so it is null whenever the plugin is not attached.
   */
  var context: Context? = null
  var attached: Boolean = false

  companion object {
    /**
     * Kind 0 is used here, and because the completion path ignores kind, the callback receives
     * Result.success with the task result or Result.failure with its exception.
     */
    fun addCompletionListener(target: TaskCompletionSource<Any?>, callback: (Result<Any?>) -> Unit) {
      target.task.addOnCompleteListener(
        DispatchCallback<Result<Any?>>(0, callback)
      )
    }

    fun createAppInfo(source: FirebaseOptions): AppInfo = run {
      // apiKey, gcmSenderId and projectId fall back to an empty string when absent; the other
      // option fields pass through as they are and the remaining slots stay null.
      AppInfo(
        source.apiKey ?: "",
        source.applicationId,
        source.gcmSenderId ?: "",
        source.projectId ?: "",
        null,
        source.databaseUrl,
        source.storageBucket,
        null,
        source.gaTrackingId,
        null,
        null,
        null,
        null,
        null
      )
    }
  }

  override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    MessageApi.setUp(binding.binaryMessenger, this)
    DetailApi.setUp(binding.binaryMessenger, this)
    context = binding.applicationContext
  }
  /**
   * The context is dropped first, then both APIs are set up again with null in place of this
   * object.
   */
  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    context = null
    MessageApi.setUp(binding.binaryMessenger, null)
    DetailApi.setUp(binding.binaryMessenger, null)
  }
}
