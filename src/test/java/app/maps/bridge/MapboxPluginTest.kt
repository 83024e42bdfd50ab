/*
 * Tests MapboxPlugin's engine lifecycle and two static helpers. While attached, the plugin holds
 * the application context and answers an unrecognized method on both channels with an
 * unknown_method error. After detach the context is null and neither channel replies with an
 * error. createAppInfo maps FirebaseOptions fields into fixed AppInfo slots, and
 * addCompletionListener turns a Task's completion into a Kotlin Result.
 */
package app.maps.bridge

import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.FirebaseOptions
import com.zensalor.zensalor_mobile_driver.Reply
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MapboxPluginTest {
    /**
     * Sends method m on each channel and collects the error text of each reply, or null when no
     * error came back.
     */
    private fun replies(dart: BinaryMessenger) =
        listOf(MessageApi.CHANNEL, DetailApi.CHANNEL).map { Reply().also { r -> dart.invokeMethod(it, "m", null, r) }.error }

    @Test
    fun attachServesBothApisUntilDetach() {
        val binding = FlutterPluginBinding(RuntimeEnvironment.getApplication(), BinaryMessenger())
        val plugin = MapboxPlugin()
        plugin.onAttachedToEngine(binding)
        assertSame(binding.applicationContext, plugin.context)
        assertEquals(List(2) { "unknown_method: m" }, replies(binding.binaryMessenger))
        plugin.onDetachedFromEngine(binding)
        assertNull(plugin.context)
        assertEquals(List(2) { null }, replies(binding.binaryMessenger))
    }

    @Test
    fun appInfoAndCompletionResults() {
        // Each option lands in one AppInfo slot; null options and slots with no source stay null
        // or empty.
        assertEquals(AppInfo("", "b", "", "h", null, "c", "f", null, "d", null, null, null, null, null),
            MapboxPlugin.createAppInfo(FirebaseOptions(null, "b", "c", "d", null, "f", "h")))
        val results = ArrayList<Result<Any?>>()
        val done = TaskCompletionSource<Any?>()
        MapboxPlugin.addCompletionListener(done) { results.add(it) }
        done.setResult(1)
        val e = Exception()
        MapboxPlugin.addCompletionListener(TaskCompletionSource<Any?>().apply { setException(e) }) { results.add(it) }
        // Completion listeners are delivered through the main looper, so it is idled before the
        // results are read.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(Result.success<Any?>(1), Result.failure<Any?>(e)), results)
    }
}
