package audioplayer

import android.app.Activity
import android.content.Intent
import com.mapbox.maps.mapbox_maps.MapRecorderController
import credentials.*
import host.HostComponent
import host.HostDelegate
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sessions.UuidProvider
import signin.SignInContext
import support.ShareContextHolder
import sync.WaitHandle
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.CountDownLatch
import kotlin.time.*

@RunWith(RobolectricTestRunner::class)
class DeferredActionTest {
    @Test
    fun eachKindRunsItsBranch() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        DeferredAction(1, activity)()
        val relaunch = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, relaunch.flags)
        assertNull(relaunch.`package`)

        val signIn = Completer<CredentialResult>()
        val request = Completer<CredentialResult>()
        DeferredAction(2, SignInContext(activity, null, Runnable::run, signIn))()
        DeferredAction(3, CredentialRequest(Runnable::run, request))()
        assertTrue(signIn.error is CancellationException && request.error is CancellationException)

        UUID.fromString(DeferredAction(4, UuidProvider())() as String)
        assertEquals(Unit, DeferredAction(5, WaitHandle(CountDownLatch(0)))())
        val host = object : HostComponent {}
        assertSame(host, (DeferredAction(6, host)() as HostDelegate).host)
        val block: (Any?) -> Any? = { it }
        assertSame(block, (DeferredAction(7, block)() as MapRecorderController).callback)
        val clock = object : AbstractLongTimeSource(DurationUnit.MILLISECONDS) { override fun read() = 7L }
        assertEquals(Duration.ZERO, (DeferredAction(8, clock)() as TimeMark).elapsedNow())

        val provider = "com.zensalor.zensalor_mobile_driver.flutter.share_provider"
        assertEquals(provider, DeferredAction(9, ShareContextHolder(activity, null))())
        assertEquals(provider, DeferredAction(9, ShareContextHolder(null, activity.application))())
    }
}
