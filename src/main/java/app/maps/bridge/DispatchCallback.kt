/*
 * Adapts Google Play services task listeners and Mapbox map, snapshot, style and query callbacks
 * into one Kotlin function value. Several interface methods pick a forwarding target from kind and
 * pass it the callback with the raw result, so the meaning of T depends on the kind the caller
 * chose. Others ignore kind and always forward to one target. The kind fixed at construction has
 * to suit the interface the object is registered under, because any kind a method does not list
 * falls to that method's else branch.
 */
package app.maps.bridge

import android.graphics.Bitmap

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.mapbox.bindgen.Expected
import com.mapbox.common.location.GoogleDeviceLocationProvider
import com.mapbox.common.module.cronet.LazyEngine
import com.mapbox.common.movement.GoogleActivityRecognition
import com.mapbox.maps.AsyncOperationResultCallback
import com.mapbox.maps.FeatureStateOperationCallback
import com.mapbox.maps.MapLoadingError
import com.mapbox.maps.QueryFeatureExtensionCallback
import com.mapbox.maps.QueryFeatureStateCallback
import com.mapbox.maps.QueryRenderedFeaturesCallback
import com.mapbox.maps.QuerySourceFeaturesCallback
import com.mapbox.maps.SnapshotResultCallback
import com.mapbox.maps.StyleManager
import com.mapbox.maps.StyleManagerCallback
import com.mapbox.maps.StyleManagerErrorCallback
import com.mapbox.maps.interactions.FeatureState
import com.mapbox.maps.interactions.FeatureStateCallback
import com.mapbox.maps.interactions.QueryRenderedFeaturesetFeaturesCallback
import com.mapbox.maps.mapbox_maps.MapInterfaceController
import com.mapbox.maps.mapbox_maps.MapboxOptionsController
import com.mapbox.maps.mapbox_maps.StyleController
import com.mapbox.maps.mapbox_maps.snapshot.SnapshotterController
import com.mapbox.maps.mapbox_maps.a
import com.mapbox.maps.mapbox_maps.e

import org.json.JSONException

// One object serving many callback interfaces; [kind] picks the handler to forward to.
class DispatchCallback<T>(
  val kind: Int,
  val callback: (T) -> Unit
) : OnCompleteListener<Any?>,
  OnSuccessListener<Any?>,
  AsyncOperationResultCallback,
  SnapshotResultCallback,
  Expected.Transformer,
  QueryFeatureExtensionCallback,
  QueryRenderedFeaturesCallback,
  FeatureStateOperationCallback,
  FeatureStateCallback,
  QueryRenderedFeaturesetFeaturesCallback,
  QueryFeatureStateCallback,
  QuerySourceFeaturesCallback,
  StyleManagerCallback,
  StyleManagerErrorCallback {
  /**
   * Kinds 3 to 7 each route to their own target; every other kind, including the 0 used for task
   * completion, falls through to the else target.
   */
  override fun onSuccess(result: Any?) {
    when (kind) {
      3 -> GoogleDeviceLocationProvider.d(result, callback)
      4 -> GoogleDeviceLocationProvider.j(result, callback)
      5 -> GoogleDeviceLocationProvider.c(result, callback)
      6 -> GoogleDeviceLocationProvider.i(result, callback)
      7 -> LazyEngine.a(result, callback)
      else -> GoogleActivityRecognition.Companion.b(result, callback)
    }
  }
  /**
   * Ignores kind and turns the task outcome into a Kotlin Result passed straight to callback, so T
   * must be a Result type for the receiver to read it, as MapboxPlugin.addCompletionListener
   * arranges.
   */
  @Suppress("UNCHECKED_CAST")
  override fun onComplete(task: Task<Any?>) {
    if (task.isSuccessful) {
      callback(Result.success(task.result) as T)
    }
    else {
      val exception = task.exception
      // A failed task may report no exception, so a generic one stands in and the callback still
      // receives a failure rather than nothing.
      callback(Result.failure<Any?>(exception ?: Exception("Unknown error")) as T)
    }
  }
  /**
   * Returns whatever the chosen target returns; kind 9 picks one target and every other kind the
   * other.
   */
  override fun invoke(value: Any?): Any? {
    return when (kind) {
      9 -> a(value, callback)
      else -> e(value, callback)
    }
  }
  /**
   * Forwards regardless of kind, with callback placed before the state, whereas the query method
   * below passes the features first.
   */
  override fun onFeatureState(state: FeatureState) {
    MapInterfaceController.g(callback, state)
  }
  override fun onQueryRenderedFeatures(features: List<*>) {
    MapInterfaceController.o(features, callback)
  }
  /**
   * Passes bitmap and message through as they arrive, and either may be null.
   */
  override fun onSnapshotResult(bitmap: Bitmap?, message: String?) {
    SnapshotterController.a(callback, bitmap, message)
  }
  /**
   * Kinds 1, 11 to 14 and 17 to 21 have their own targets, while any other kind, such as 15 or 22,
   * goes to the else target. A JSONException from a target escapes to whoever called run.
   */
  @Throws(JSONException::class)
  override fun run(result: Expected<*, *>) {
    when (kind) {
      1 -> SnapshotterController.b(callback, result)
      11 -> MapInterfaceController.e(callback, result)
      12 -> MapInterfaceController.m(callback, result)
      13 -> MapInterfaceController.j(callback, result)
      14 -> MapInterfaceController.h(callback, result)
      17 -> MapInterfaceController.n(callback, result)
      18 -> MapInterfaceController.l(callback, result)
      19 -> MapInterfaceController.p(callback, result)
      20 -> MapInterfaceController.b(callback, result)
      21 -> MapInterfaceController.c(callback, result)
      else -> MapboxOptionsController.a(callback, result)
    }
  }
  /**
   * Runs when a style is loaded: kind 23 has its own target and every other kind uses the else
   * one.
   */
  override fun run(styleManager: StyleManager) {
    when (kind) {
      23 -> StyleController.f(callback, styleManager)
      else -> StyleController.g(callback, styleManager)
    }
  }
  /**
   * Runs when a style fails to load: kind 24 has its own target and every other kind uses the else
   * one, each receiving the style manager and the loading error.
   */
  override fun run(styleManager: StyleManager, error: MapLoadingError) {
    when (kind) {
      24 -> StyleController.e(callback, styleManager, error)
      else -> StyleController.c(callback, styleManager, error)
    }
  }
}
