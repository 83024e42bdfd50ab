/*
 * Exercises TaskDispatcher, built each time from an int and a target object, across unrelated
 * behaviours: completing a latch, choosing a cipher provider, reading framework strings, keeping
 * state, routing activity results, closing and preparing menus, delayed menu posts, binder
 * transactions and bitmap decoding. The binder tests go through Remote, a Binder that checks the
 * interface token "s" and records the code, flags and a decoded payload for each transaction, so
 * the assertions pin down exactly what each proxy wrote. Robolectric supplies the application, the
 * main looper and log capture. The cipher test changes the global security providers and restores
 * them in finally.
 */
package app.dispatch

import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import android.location.Location
import android.os.*
import android.view.Window
import androidx.fragment.app.*
import com.google.android.gms.common.Feature
import com.google.android.gms.tasks.Tasks
import common.*
import crypto.CryptoEngine
import datastore.*
import flow.MutableValueFlow
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import java.security.*
import java.time.Duration
import java.util.concurrent.CountDownLatch
import javax.imageio.ImageIO
import localization.LocaleResources
import locationclient.*
import menu.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import remote.*
import result.ActivityResultData
import service.*
import tasks.*
import ui.*

@RunWith(RobolectricTestRunner::class)
class TaskDispatcherTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Logs code, flags and [read]'s result per call. */
    private class Remote(val read: Parcel.() -> Any?) : Binder() {
        val calls = ArrayList<Any?>()
        // read runs on the parcel after the interface token has been consumed. addAll always adds
        // three items and so returns true, which reports every transaction as handled.
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            data.enforceInterface("s")
            return calls.addAll(listOf(code, flags, data.read()))
        }
    }

    @Test
    fun jobGoesToTheTarget() {
        val latch = CountDownLatch(1)
        // A successful task passed to onComplete brings the latch count from 1 to 0.
        TaskDispatcher(0, latch).onComplete(Tasks.forResult(null))
        assertEquals(0, latch.count)
    }

    @Test
    fun getCipher() {
        val names = listOf("GmsCore_OpenSSL", "AndroidOpenSSL", "Conscrypt")
        // The providers that were installed are saved first, and finally removes the test's
        // providers and puts the saved ones back.
        val saved = names.mapNotNull { Security.getProvider(it) }
        names.forEach(Security::removeProvider)
        fun fail(engine: CryptoEngine) = assertThrows(GeneralSecurityException::class.java) { TaskDispatcher(0, engine).getCipher("A") }
        try {
            val gmsFails = CryptoEngine { _, p -> if (p.name == names[0]) throw GeneralSecurityException(p.name) else p.name }
            // With none of the named providers installed, getCipher throws an exception that has
            // no cause.
            assertNull(fail(gmsFails).cause)
            names.reversed().forEach { Security.addProvider(object : Provider(it, 1.0, "") {}) }
            // The providers are installed in reverse order, Conscrypt first. The answer is still
            // AndroidOpenSSL once GmsCore_OpenSSL fails, so the lookup follows the order of the
            // names, not the order of installation.
            assertEquals(names[1], TaskDispatcher(0, gmsFails).getCipher("A"))
            // When every provider fails, the thrown exception's cause is the GmsCore_OpenSSL
            // failure.
            assertEquals(names[0], fail { _, p -> throw GeneralSecurityException(p.name) }.cause!!.message)
        } finally {
            names.forEach(Security::removeProvider)
            saved.forEach { Security.addProvider(it) }
        }
    }

    @Test
    fun getStringResource() {
        // Reporting the package name "android" makes the lookup read framework strings. A null
        // locale gives the default text, and an unknown name gives null.
        val framework = object : ContextWrapper(app) { override fun getPackageName() = "android" }
        val dispatcher = TaskDispatcher(0, LocaleResources(framework))
        assertEquals("Abbrechen", dispatcher.getStringResource("cancel", "de_DE"))
        assertEquals("Cancel", dispatcher.getStringResource("cancel", null))
        assertNull(dispatcher.getStringResource("no_such_string", "de"))
    }

    @Test
    fun updateState() {
        val dispatcher = TaskDispatcher(14)
        // The expected pairs trace the rule: a failed state is kept; DataState(3, 3) does not
        // replace v3, whose second value is also 3; v4, with 4, does; and nothing replaces the
        // FinalState.
        val (failed, v3, v4, final) = listOf(FailedState(Exception(), 0), DataState(1, 3), DataState(2, 4), FinalState(null, 5))
        for ((next, kept) in listOf(failed to failed, v3 to v3, DataState(3, 3) to v3, v4 to v4, final to final, DataState(4, 9) to final)) {
            dispatcher.updateState(next)
            assertSame(kept, dispatcher.currentState())
        }
        // With kind 0 and a MutableValueFlow target, updateState reaches a when that has no
        // matching branch.
        assertThrows(NoWhenBranchMatchedException::class.java) { TaskDispatcher(0, MutableValueFlow(null)).updateState(v4) }
    }

    @Test
    fun onActivityResult() {
        val got = ArrayList<String>()
        val manager = FragmentManager()
        manager.fragmentStore.active["a"] = object : FragmentManager.Fragment() {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) { got += "$requestCode:$resultCode" }
        }
        manager.launchedFragments.addAll(listOf(LaunchedFragmentInfo("a", 1), LaunchedFragmentInfo("g", 2), LaunchedFragmentInfo("a", 3)))
        // Result codes 0 to 3 take launched entries from the end. Code 0 goes to ("a", 3), giving
        // "3:0". Code 1 hits the unknown fragment g and is logged. Code 2 goes to ("a", 1), giving
        // "1:2". Code 3 finds no entry left and logs "No Activities".
        for (code in 0..3) TaskDispatcher(0, manager).onActivityResult(ActivityResultData(code, null))
        assertEquals(listOf("3:0", "1:2"), got)
        val logs = ShadowLog.getLogsForTag("FragmentManager").map { it.msg }
        assertTrue(logs[0].endsWith("unknown Fragment g"))
        assertTrue(logs[1].startsWith("No Activities"))
    }

    @Test
    fun menuRules() {
        val window: Window = Robolectric.setupActivity(Activity::class.java).window
        val root = MenuModel(app)
        val sub = MenuModel(app, root)
        val calls = ArrayList<String>()
        val delegate = object : AppDelegate(window) {
            override fun callOnPanelClosed(featureId: Int, panel: PanelState, menu: MenuModel) { calls += "closed ${menu === root}" }
            override fun closePanel(panel: PanelState, doCallback: Boolean) { calls += "close $doCallback" }
        }
        delegate.panels = arrayOf(null, PanelState(0).apply { menu = root })
        val dispatcher = TaskDispatcher(0, delegate)
        dispatcher.closeMenu(sub, false)
        dispatcher.closeMenu(root, false)
        dispatcher.closeMenu(MenuModel(app), true)
        // Closing the submenu, the panel's root menu and an unrelated menu gives exactly these
        // three delegate calls, in this order.
        assertEquals(listOf("closed true", "close true", "close false"), calls)

        window.callback = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Window.Callback::class.java)) { _, m, args ->
            if (m.name == "onMenuOpened") calls += "open ${args[0]}"
            if (m.returnType == java.lang.Boolean.TYPE) false else null
        } as Window.Callback
        assertTrue(dispatcher.onPrepareMenu(root))
        delegate.hasActionBar = true
        assertTrue(dispatcher.onPrepareMenu(sub) && dispatcher.onPrepareMenu(root))
        delegate.isDestroyed = true
        dispatcher.onPrepareMenu(root)
        // Across the four prepare calls, the window callback received exactly one onMenuOpened,
        // and its argument was 108.
        assertEquals("open 108", calls.drop(3).single())

        val handler = Handler(Looper.getMainLooper())
        val hover = TaskDispatcher(0, CascadingPopup(handler).apply { showingMenus += listOf(ShownMenu(root), ShownMenu(sub)) })
        val item = object : MenuEntry {}
        hover.postDelayed(sub, item)
        hover.postDelayed(MenuModel(app), item)
        // Of the posts, only the one for root queues a message, with what 0 and root as token; it
        // is still pending at 199 ms and gone at 200 ms.
        assertFalse(handler.hasMessages(0))
        hover.postDelayed(root, item)
        val looper = shadowOf(Looper.getMainLooper())
        looper.idleFor(Duration.ofMillis(199))
        assertTrue(handler.hasMessages(0, root))
        looper.idleFor(Duration.ofMillis(1))
        assertFalse(handler.hasMessages(0))
        hover.postDelayed(sub, item)
        // removeCallbacks for sub leaves nothing queued on the handler.
        hover.removeCallbacks(sub, null)
        assertFalse(handler.hasMessages(0))
    }

    @Test
    fun binderRequests() {
        // Builds a dispatcher from kind and target, calls accept with the client and source, and
        // returns the source so that its completion can be checked.
        fun send(kind: Int, target: Any?, client: Any, source: CompletionSource = CompletionSource()) =
            source.also { TaskDispatcher(kind, target).accept(client, it) }
        val location = Location("").apply { latitude = 1.5 }
        val mock = Remote { listOf(readInt(), Location.CREATOR.createFromParcel(this).latitude, readStrongBinder()?.javaClass?.simpleName) }
        val proxy = LocationServiceProxy(mock, "s")
        val f = "set_mock_location_with_callback"
        // When the client lists the callback feature at version 1, the call goes through
        // transaction 85 with a StatusCallback binder and stays incomplete. At version 0 it uses
        // transaction 13 with no binder and completes at once.
        assertFalse(send(7, location, MockLocationClient(proxy, arrayOf(Feature("x", 5), Feature(f, 1)))).isComplete)
        assertTrue(send(7, location, MockLocationClient(proxy, arrayOf(Feature(f, 0)))).isComplete)
        assertEquals(listOf(85, 0, listOf(1, 1.5, "StatusCallback"), 13, 0, listOf(1, 1.5, null)), mock.calls)

        val remote = Remote { listOf(readStrongBinder().javaClass.simpleName, readString(), readInt()) }
        send(4, RemoteRequest("k"), RemoteClient(RemoteServiceProxy(remote, "s")))
        // Kind 4 sends transaction 2 with a RemoteCallback binder, the key "k" and the int 1.
        assertEquals(listOf(2, 0, listOf("RemoteCallback", "k", 1)), remote.calls)

        val sent = CompletionSource()
        val service = Remote { listOf(readInt(), readString(), sent.isComplete) }
        val request = object : ServiceRequest {
            override fun describeContents() = 0
            override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString("r")
        }
        // Kind 9 sends one-way transaction 1. The source was not yet complete while the parcel was
        // read, and it is complete once accept returns.
        assertTrue(send(9, request, ServiceClient(ServiceProxy(service, "s")), sent).isComplete)
        assertEquals(listOf(1, IBinder.FLAG_ONEWAY, listOf(1, "r", false)), service.calls)

        val common = Remote { null }
        TaskDispatcher(0, CommonServiceProxy(common, "s")).runTransaction()
        // runTransaction sends code 2 one-way; the payload recorded is null because nothing is
        // read.
        assertEquals(listOf(2, IBinder.FLAG_ONEWAY, null), common.calls)
    }

    @Test
    fun decodeBitmap() {
        // Encodes a blank 3 by 2 PNG with ImageIO, and decodeBitmap must report the same width and
        // height.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB), "png", it) }
        val dispatcher = TaskDispatcher(0, null)
        val bitmap = dispatcher.decodeBitmap(ByteBuffer.wrap(png.toByteArray()), null)!!
        assertEquals(listOf(3, 2), listOf(bitmap.width, bitmap.height))
    }
}
