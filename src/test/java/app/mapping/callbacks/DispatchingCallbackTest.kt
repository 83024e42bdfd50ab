/*
 * Drives DispatchingCallback, whose integer kind selects what it does with the arguments captured
 * at construction, through every kind under Robolectric. Kinds 0 to 5 push settings into a mapper
 * and 6 settles a JavaScript prompt. Kind 7 hands an outcome through an executor, and 9 keeps an
 * already posted task from running. Kinds 11 and 12 act through a boolean flag, and 8 and 10
 * launch a sign-in activity. Results are read from Robolectric shadows and from the recording
 * objects passed in.
 */
package app.mapping.callbacks

import android.app.PendingIntent
import android.content.*
import android.os.*
import android.webkit.*
import attribution.*
import com.mapbox.maps.mapbox_maps.pigeons.*
import compass.*
import gestures.*
import indoorselector.*
import kotlin.jvm.internal.Ref
import logo.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import scalebar.*
import webview.*

@RunWith(RobolectricTestRunner::class)
class DispatchingCallbackTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun kindsForwardOrAct() {
        val m = listOf(AttributionMapper(), CompassMapper(), GesturesMapper(), IndoorSelectorMapper(), LogoMapper(), ScaleBarMapper())
        val set = listOf(AttributionSettings(), CompassSettings(), GesturesSettings(), IndoorSelectorSettings(), LogoSettings(), ScaleBarSettings())
        // Kind k pairs mapper k with settings k; the reflective getSettings read below checks that
        // each mapper holds exactly its own settings object.
        for (k in 0..5) DispatchingCallback(app, k, set[k])(m[k])
        assertEquals(set, m.map { it.javaClass.getMethod("getSettings").invoke(it) })
        val err = RuntimeException(); val holder = PromptHolder(PromptHolder.ErrorHandler(Any()))
        val ok = JsPromptResult {}; val no = JsPromptResult {}
        // A response with an empty string confirms the prompt with that string, a null string
        // cancels it, and a response carrying an error is passed to ErrorSink.
        DispatchingCallback(6, holder, ok)(PromptResponse(false, null, ""))
        DispatchingCallback(6, holder, no)(PromptResponse(false, null, null))
        DispatchingCallback(6, holder, no)(PromptResponse(true, err, "x"))
        assertEquals(listOf("", true, false, true), listOf(ok.stringResult, ok.result, Shadows.shadowOf(ok).wasCancelled(), Shadows.shadowOf(no).wasCancelled()))
        assertSame(err, ErrorSink.reported.last())
        val queued = mutableListOf<Runnable>(); val done = completion.Completer(); val out = outcome.Outcome()
        // The executor only queues the work, so the completer stays empty until the queued
        // runnable is run by hand.
        DispatchingCallback(7, java.util.concurrent.Executor { queued += it }, done)(out)
        assertNull(done.outcome)
        queued.single().run()
        assertSame(out, done.outcome)
        var ran = false
        val handler = Handler(app.mainLooper); val task = scheduling.DelayedRunnable { ran = true }
        handler.post(task)
        // Kind 9 targets a task already posted to the main looper; after idling, ran is still
        // false, so the task never ran.
        DispatchingCallback(9, mainthread.MainHandler(handler), task)(null)
        Shadows.shadowOf(app.mainLooper).idle()
        assertFalse(ran)
        val flag = Ref.BooleanRef()
        // The flag is shared across calls: the first 1 returns false, 2 returns true and the
        // second 1 returns true, so the filter keeps [2, 1].
        assertEquals(listOf(2, 1), listOf(1, 2, 1).filter { DispatchingCallback(11, flag, 1)(it) as Boolean })
        // Kind 12 forwards only the first call: the flag is set when "a" passes, so "b" is
        // dropped.
        val closed = mutableListOf<String>(); val once = DispatchingCallback(12, Ref.BooleanRef(), { s: String -> closed += s })
        once("a"); once("b")
        assertEquals(listOf("a"), closed)
        val started = mutableListOf<Intent>()
        val ctx = object : ContextWrapper(app) { override fun startActivity(i: Intent) { started += i } }
        val pi = PendingIntent.getActivity(app, 0, Intent(), PendingIntent.FLAG_IMMUTABLE)
        val extras = Bundle()
        // Each launch kind runs once with no signal and once with an already cancelled signal;
        // started holds only two intents, so the cancelled signal stops the launch.
        for (signal in listOf(null, CancellationSignal().apply { cancel() })) {
            val sign = signin.SignInContext(ctx, extras, { it.run() }, credentials.Completer())
            DispatchingCallback(8, signal, sign)(identity.BeginSignInResult(pi))
            DispatchingCallback(10, signal, signinintent.CredentialRequest(ctx, extras, { it.run() }, credentials.Completer()))(pi)
        }
        // A launch that fails reports a cancellation to the request's callback.
        val refusing = object : ContextWrapper(app) { override fun startActivity(i: Intent) = throw ActivityNotFoundException() }
        val failed = credentials.Completer<credentials.CredentialResult>()
        DispatchingCallback(10, null, signinintent.CredentialRequest(refusing, extras, { it.run() }, failed))(pi)
        assertTrue(failed.error is java.util.concurrent.CancellationException)
        // Each started intent targets the hidden activity, carries the pending intent and stores
        // the extras bundle under one key; the keys come out as BEGIN_SIGN_IN then SIGN_IN_INTENT,
        // in the order kinds 8 and 10 ran.
        assertEquals(listOf("BEGIN_SIGN_IN", "SIGN_IN_INTENT"), started.map { i ->
            assertTrue(i.component!!.className.endsWith("identityauth.HiddenActivity"))
            assertEquals(pi, i.getParcelableExtra<PendingIntent>("EXTRA_FLOW_PENDING_INTENT"))
            i.extras!!.keySet().single { i.getBundleExtra(it) === extras }
        })
    }
}
