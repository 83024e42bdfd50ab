package app.maps.bridge

import android.content.Context

class MapboxPlugin : v4.c_2, MessageApi, DetailApi {

  var context: Context? = null
  var attached: Boolean = false

  companion object {
    /**
     * Kind 0 matters only for the completion path, which wraps the task outcome as a success or
     * failure Result.
     */
    fun addCompletionListener(target: W1.k_2, callback: (Result<Any?>) -> Unit) {
      target.a.addOnCompleteListener(
        DispatchCallback<Result<Any?>>(0, callback)
      )
    }

    /**
     * Null strings from source become "", and fields not read from source are passed as null.
     */
    fun createAppInfo(source: n2.g_2): AppInfo = run {
      AppInfo(
        source.a ?: "",
        source.b,
        source.e ?: "",
        source.h ?: "",
        null,
        source.c,
        source.f,
        null,
        source.d,
        null,
        null,
        null,
        null,
        null
      )
    }
  }

  override fun onAttachedToEngine(binding: v4.b_2) {
    MessageApi.setUp(binding.c, this)
    DetailApi.setUp(binding.c, this)
    context = binding.a
  }
  /**
   * Passing null to setUp unregisters the handlers that were registered on attach.
   */
  override fun onDetachedFromEngine(binding: v4.b_2) {
    context = null
    MessageApi.setUp(binding.c, null)
    DetailApi.setUp(binding.c, null)
  }
}
