/*
 * MultiTaskRunnable(type, a, b).run() chooses its work by type. Type 0 uploads a request through
 * PriorityScheduler and counts down a latch, type 1 deletes a named AppHandle and reports to a
 * TaskCallback, and types 3 to 5 act on Crashlytics reports. Most other types forward b to a or
 * report through a. Completer c is shared by several cases, so each assertion reads the error or
 * result the latest run left on it.
 */
package task.dispatch

import android.content.Intent
import androidx.fragment.app.*
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mapbox.bindgen.Expected
import com.mapbox.common.*
import com.mapbox.maps.mapbox_maps.LoggingController
import com.mapbox.maps.renderer.*
import core.AppHandle
import credentialerrors.*
import credentials.*
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService.Companion.flutterBackgroundExecutor
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import priority.ThreadPriority
import tasks.TaskCallback
import transport.*
import webview.*

@RunWith(RobolectricTestRunner::class)
class MultiTaskRunnableTest {
    // Builds a runnable and runs it synchronously on the calling thread.
    private fun run(type: Int, a: Any?, b: Any?) = MultiTaskRunnable(type, a, b).run()

    @Test
    fun uploadAndDeleteApp() {
        // The latch starts at 2 because type 0 runs twice, and each run counts down once.
        val latch = CountDownLatch(2); val task = DispatchTask(PriorityRequest("r") to null)
        run(0, task, latch)
        val (sent, attempt) = PriorityScheduler.getInstance().uploader.uploaded.single()
        // The upload is sent at HIGHEST priority as attempt 1.
        assertEquals(ThreadPriority.HIGHEST to 1, (sent as PriorityRequest).priority to attempt)
        PriorityScheduler.getInstance().uploader = object : PriorityScheduler.Uploader() {
            override fun upload(request: Any, attempt: Int) = throw RuntimeException()
        }
        run(0, task, latch)
        // The failing upload still counted the latch down, so it reaches 0.
        assertEquals(0, latch.count)
        val done = TaskCallback(); val gone = TaskCallback(); val failed = TaskCallback()
        AppHandle("a")
        run(1, "a", done)
        run(1, "a", gone)
        object : AppHandle("b") { override fun delete() = throw java.io.IOException() }
        run(1, "b", failed)
        // Deleting "a" twice succeeds both times with Unit and no error; the delete that throws
        // reports its IOException.
        assertEquals(listOf(Unit, Unit, null), listOf(done.value, gone.value, gone.error))
        assertTrue(failed.error is java.io.IOException)
    }

    @Test
    fun crashlyticsTasks() {
        val core = FirebaseCrashlytics.getInstance().core
        val got = mutableListOf<Result<Any?>>()
        val future: (Result<Any?>) -> Unit = { got += it }
        val rr = app.tasks.ResultReporter()
        core.controller.unsentReports.setResult(true)
        repeat(2) { Thread { run(3, future, rr) }.apply { start(); join() } }
        run(3, future, rr)
        run(4, future, rr)
        run(5, future, rr)
        // The two worker-thread runs report true and then false; the same case on the test thread
        // fails with IllegalStateException; types 4 and 5 give true and Unit.
        assertEquals(listOf(true, false, null, true, Unit), got.map { it.getOrNull() })
        assertTrue(got[2].exceptionOrNull() is IllegalStateException)
        assertFalse(core.controller.sendDecision.get())
    }

    @Test
    fun otherTypesForward() {
        val player = messaging.MediaPlayerWrapper()
        run(2, player, "uri")
        val latch = CountDownLatch(1); val intent = Intent("m")
        run(7, intent, latch)
        // Type 2 sets the player source; type 7 hands the intent to the background executor and
        // counts the latch down.
        assertEquals(listOf("uri", intent, 0L), listOf(player.source, flutterBackgroundExecutor.handled.last(), latch.count))
        val sent = mutableListOf<Any?>(); val im = InstanceManager()
        val ref = JavaScriptChannelRef(JavaScriptChannelRef.Api(JavaScriptChannelRef.Registrar(
            messaging.BinaryMessenger { ch, msg, _ -> sent += ch; sent += msg }, im, null)))
        // The reference is not yet in the instance manager, so the message is dropped.
        run(8, ref, "dropped")
        im.instances += ref
        run(8, ref, "hi")
        // Once registered, the message is posted on the pigeon channel as [ref, "hi"].
        assertEquals(listOf("dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage", listOf(ref, "hi")), sent)
        val c = Completer<CredentialResult>(); val ex = CredentialException(); val info = CredentialErrorInfo()
        val r2 = Ref.ObjectRef<Any>().apply { element = "e" }
        val sign = signin.SignInContext(RuntimeEnvironment.getApplication(), null, { it.run() }, c)
        val req = request.CredentialRequest(c)
        val errors = listOf(9 to c, 10 to c, 11 to c, 13 to sign, 14 to sign, 16 to req, 18 to req, 19 to req)
            .zip(listOf(ex, r2, 5, r2, ex, r2, info, ex)).map { (t, arg) -> run(t.first, t.second, arg); c.error }
        // The error cases put their argument on c as the error, except that a Ref.ObjectRef is
        // unwrapped to its element "e".
        assertEquals(listOf(ex, "e", 5, "e", ex, "e", info, ex), errors)
        for ((type, target) in listOf(12 to c, 15 to sign, 17 to req))
            // Types 12, 15 and 17 complete c with the same result object they are given.
            assertSame(CredentialResult().also { run(type, target, it) }, c.result)
        val seen = mutableListOf<Any?>(); val loaded = TaskCallback()
        run(20, support.IntentReceiver { seen += it }, intent)
        run(21, support.OfferSource { "v" }, loaded)
        // Type 20 passes the intent to the receiver; type 21 puts the source's value into the
        // callback.
        assertEquals("v", loaded.value)
        val tx = m_2(); val r = d0_2(); val owner = A_2(); val action = object : activity.ObserverCallback {}
        run(22, tx, r); run(23, owner, action)
        // Type 22 records the result on tx; type 23 adds an observer that wraps action to the
        // owner's lifecycle.
        assertEquals(listOf(r, action), listOf(tx.results.single(), owner.lifecycle.observers.single().callback))
        val state = LifecycleState(); val onState = { st: LifecycleState -> seen += st; Unit }
        val reading = Expected<Unit, Long>(null, 80L); val info2 = MovementInfo(); val level = LoggingLevel()
        // Type 24 calls the map entry's key with the state; type 25 calls the callback directly.
        run(24, mapOf(onState to 1).entries.first(), state); run(25, onState, state)
        run(26, BatteryMonitorObserver { seen += it }, reading); run(27, MovementModeObserver { seen += it }, info2)
        run(28, level, "log")
        // The observers receive the intent, the state twice, the battery reading and the movement
        // info, in that order.
        assertEquals(listOf(intent, state, state, reading, info2), seen)
        assertEquals(level to "log", LoggingController.messages.last())
        val thread = MapboxRenderThread(); val e1 = RenderEvent(); val e2 = RenderEvent()
        run(29, thread, e1); run(-1, thread, e2)
        // Type 29 and the unmatched type -1 both post their event to the render thread, which
        // keeps them in order.
        assertEquals(listOf(e1, e2), thread.events)
    }
}
