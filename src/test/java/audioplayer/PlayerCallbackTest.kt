/*
 * Covers PlayerCallback and DeferredAction, which pick their behaviour from the kind number or
 * object given at construction. PlayerCallback is invoked with one argument and forwards it to, or
 * applies it on, that object. DeferredAction takes no argument and returns or triggers something
 * built from its object. Each block sets up a recording object, invokes one or more kinds and
 * checks what the object received.
 */
package audioplayer

import android.app.Activity
import android.content.Intent
import calls.*
import camera.CameraObserver
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.mapbox_maps.*
import com.mapbox.maps.mapbox_maps.pigeons.*
import credentials.*
import descriptors.GeneratedDescriptor
import host.*
import lighting.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import prefs.PreferencesBuilder
import recorder.RecorderI420Callback
import results.Outcome
import sessions.*
import settings.PreferenceStore
import signin.SignInContext
import storage.CorruptionException
import support.*
import sync.WaitHandle
import java.util.UUID
import java.util.concurrent.*
import kotlin.reflect.*
import kotlin.time.*

@RunWith(RobolectricTestRunner::class)
class PlayerCallbackTest {
    @Test
    fun playerCallbackKinds() {
        val seen = ArrayList<Any?>()
        val done = RecorderI420Callback { seen += it }
        // Kinds 1 and 2 ignore their input and complete the recorder callback with
        // Result.success(Unit); kind 3 wraps the given Result in a PromptResponse.
        PlayerCallback(1, done)(null)
        PlayerCallback(2, done)(false)
        PlayerCallback(3, { r: Any? -> seen += (r as PromptResponse).result })(Result.success("ok"))
        assertEquals(listOf(Result.success(Unit), Result.success(Unit), Result.success("ok")), seen)

        val prefs = PreferencesBuilder()
        // The store form returns null and writes the path under the store's path key.
        assertNull(PlayerCallback(PreferenceStore(), "/p")(prefs))
        assertEquals("/p", prefs.values[PreferenceStore.pathKey])

        val outcome = Outcome()
        val (signIn, request) = List(2) { Completer<CredentialResult>() }
        // Kinds 5 and 6 fail their completers with the invoked outcome as the error.
        PlayerCallback(5, SignInContext(RuntimeEnvironment.getApplication(), null, Runnable::run, signIn))(outcome)
        PlayerCallback(6, CredentialRequest(Runnable::run, request))(outcome)
        assertEquals(listOf(outcome, outcome), listOf(signIn.error, request.error))

        val call = PendingCall()
        // The call form completes the pending call with a null value.
        PlayerCallback(call, object : CallSource {})("x")
        assertTrue(call.isDone && call.get() == null)
        // Kind 8 answers a CorruptionException with a SessionData value instead of throwing.
        assertTrue(PlayerCallback(8, SessionDataSerializer(SessionGenerator()))(CorruptionException("x")) is SessionData)

        // Kinds 9 to 11 copy each light's intensity into the matching DSL builder.
        val amb = AmbientLightDsl().also { PlayerCallback(9, AmbientLight("a", 0.2))(it) }
        val flat = FlatLightDsl().also { PlayerCallback(10, FlatLight("f", 0.4))(it) }
        val dir = DirectionalLightDsl().also { PlayerCallback(11, DirectionalLight("d", 0.6))(it) }
        assertEquals(listOf(0.2, 0.4, 0.6), listOf(amb.intensity, flat.intensity, dir.intensity))

        val options = CameraOptions.Builder().bearing(90.0).build()
        val viewport = StyleDefaultViewportState()
        // Kind 13 stores the options as the viewport's default camera, and kind 14 passes them to
        // the observer.
        PlayerCallback(13, viewport)(options)
        PlayerCallback(14, CameraObserver { seen += it })(options)
        assertEquals(listOf(options, options), listOf(viewport.defaultCamera, seen.last()))

        val descriptor = GeneratedDescriptor("R", listOf("id"), listOf(GeneratedDescriptor("kotlin.String")))
        // Kind 15 formats element 0 as its name, a colon and its type name; kind 16 renders a
        // contravariant Int projection as "in java.lang.Integer".
        assertEquals("id: kotlin.String", PlayerCallback(15, descriptor)(0))
        assertEquals("in java.lang.Integer", PlayerCallback(16, typeOf<List<Int>>())(KTypeProjection.contravariant(typeOf<Int>())))
    }

    @Test
    fun deferredActionKinds() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Kind 1 relaunches with FLAG_ACTIVITY_CLEAR_TOP and sets no package on the intent.
        DeferredAction(1, activity)()
        val relaunch = Shadows.shadowOf(activity).nextStartedActivity
        assertEquals(listOf(Intent.FLAG_ACTIVITY_CLEAR_TOP, null), listOf(relaunch.flags, relaunch.`package`))

        val (signIn, request) = List(2) { Completer<CredentialResult>() }
        DeferredAction(2, SignInContext(activity, null, Runnable::run, signIn))()
        DeferredAction(3, CredentialRequest(Runnable::run, request))()
        // Kinds 2 and 3 fail their completers with a CancellationException.
        assertTrue(signIn.error is CancellationException && request.error is CancellationException)

        // Kind 4 returns a string that parses as a UUID; fromString throws otherwise.
        UUID.fromString(DeferredAction(4, UuidProvider())() as String)
        // Kind 5 waits on the latch, which has a count of 0 and so returns Unit at once.
        assertEquals(Unit, DeferredAction(5, WaitHandle(CountDownLatch(0)))())
        val host = object : HostComponent {}
        assertSame(host, (DeferredAction(6, host)() as HostDelegate).host)
        val block: (Any?) -> Any? = { it }
        assertSame(block, (DeferredAction(7, block)() as MapRecorderController).callback)
        val clock = object : AbstractLongTimeSource(DurationUnit.SECONDS) { override fun read() = 7L }
        // The clock's read always returns 7, so a mark taken from it shows zero elapsed time.
        assertEquals(Duration.ZERO, (DeferredAction(8, clock)() as TimeMark).elapsedNow())
        // Kind 9 returns the share provider authority built for the app's package.
        val provider = DeferredAction(9, ShareContextHolder(null, activity))()
        assertEquals("com.zensalor.zensalor_mobile_driver.flutter.share_provider", provider)
    }
}
