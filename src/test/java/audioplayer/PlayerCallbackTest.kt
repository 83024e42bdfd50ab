package audioplayer

import calls.*
import camera.CameraObserver
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.mapbox_maps.StyleDefaultViewportState
import com.mapbox.maps.mapbox_maps.pigeons.*
import credentials.*
import descriptors.GeneratedDescriptor
import lighting.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import prefs.PreferencesBuilder
import recorder.RecorderI420Callback
import results.Outcome
import sessions.*
import settings.PreferenceStore
import signin.SignInContext
import storage.CorruptionException
import support.PromptResponse
import kotlin.reflect.KTypeProjection
import kotlin.reflect.typeOf

@RunWith(RobolectricTestRunner::class)
class PlayerCallbackTest {
    @Test
    fun eachKindRunsItsBranch() {
        val seen = ArrayList<Any?>()
        val recorder = RecorderI420Callback { seen += it }
        PlayerCallback(1, recorder)(null)
        PlayerCallback(2, recorder)(false)
        PlayerCallback(3, { r: Any? -> seen += (r as PromptResponse).result })(Result.success("ok"))
        assertEquals(listOf(Result.success(Unit), Result.success(Unit), Result.success("ok")), seen)

        val prefs = PreferencesBuilder()
        assertNull(PlayerCallback(PreferenceStore(), "/rides")(prefs))
        assertEquals("/rides", prefs.values[PreferenceStore.pathKey])

        val outcome = Outcome()
        val signIn = Completer<CredentialResult>()
        val request = Completer<CredentialResult>()
        PlayerCallback(5, SignInContext(RuntimeEnvironment.getApplication(), null, Runnable::run, signIn))(outcome)
        PlayerCallback(6, CredentialRequest(Runnable::run, request))(outcome)
        assertEquals(listOf(outcome, outcome), listOf(signIn.error, request.error))

        val call = PendingCall()
        PlayerCallback(call, object : CallSource {})("ignored")
        assertTrue(call.isDone && call.get() == null)
        assertTrue(PlayerCallback(8, SessionDataSerializer(SessionGenerator()))(CorruptionException("bad")) is SessionData)

        val ambient = AmbientLightDsl()
        val flat = FlatLightDsl()
        val directional = DirectionalLightDsl()
        PlayerCallback(9, AmbientLight("a", 0.2))(ambient)
        PlayerCallback(10, FlatLight("f", 0.4))(flat)
        PlayerCallback(11, DirectionalLight("d", 0.6))(directional)
        assertEquals(listOf(0.2, 0.4, 0.6), listOf(ambient.intensity, flat.intensity, directional.intensity))

        val options = CameraOptions.Builder().bearing(90.0).build()
        val viewport = StyleDefaultViewportState()
        PlayerCallback(13, viewport)(options)
        PlayerCallback(14, CameraObserver { seen += it })(options)
        assertSame(options, viewport.defaultCamera)
        assertSame(options, seen.last())

        val descriptor = GeneratedDescriptor("Ride", listOf("id"), listOf(GeneratedDescriptor("kotlin.String")))
        assertEquals("id: kotlin.String", PlayerCallback(15, descriptor)(0))
        assertEquals("in kotlin.String", PlayerCallback(16, typeOf<List<String>>())(KTypeProjection.contravariant(typeOf<String>())))
    }
}
