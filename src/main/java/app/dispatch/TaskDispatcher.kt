/*
 * Routes many unrelated callbacks through one object whose single target field is cast, per
 * method, to what that callback needs: a binder service, a FragmentManager, an app delegate, a
 * popup, a state flow, a latch, a crypto engine, locale resources or web settings. The kind code
 * is read only by the secondary constructor, where it picks the initial target, and by accept,
 * where it chooses which request to marshal into a parcel and send. Each method assumes target
 * already holds its matching type, so calling one on a dispatcher built for another purpose fails
 * at the cast. The companion keeps one shared volatile instance.
 */
package app.dispatch

import android.app.PendingIntent
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.location.Location
import android.os.Handler
import android.os.Parcel
import android.os.RemoteException
import android.os.SystemClock
import android.util.Log
import android.view.MenuItem

import androidx.fragment.app.FragmentManager

import com.google.android.gms.common.Feature
import com.google.android.gms.common.api.internal.ListenerHolder
import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.location.LocationResult
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

import common.Checks
import common.CommonService
import common.CommonServiceProxy
import common.ServiceRequest

import concurrent.WorkerThreadFactory

import credentials.CredentialRequest

import crypto.CryptoEngine
import crypto.EngineSelector

import datastore.CacheState
import datastore.DataState
import datastore.FailedState
import datastore.FinalState
import datastore.UninitializedState

import flow.MutableValueFlow

import flowinternal.NullSymbols

import identity.IdentityCallback
import identity.IdentityClient
import identity.IdentityCredentialService
import identity.IdentityServiceProxy

import identityparcel.IdentityParcels

import imaging.DecodeOptions
import imaging.HeaderDecodedListener

import io.flutter.embedding.android.U_2
import io.flutter.embedding.android.V_2

import java.io.IOException
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import java.security.Provider
import java.security.Security
import java.util.ArrayList
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import localization.LocaleResources

import locationapi.LocationResultListener

import locationclient.LocationParcels
import locationclient.LocationServiceProxy
import locationclient.MockLocationClient
import locationclient.PendingIntentClient
import locationclient.StatusCallback

import menu.CascadingPopup
import menu.MenuEntry
import menu.MenuModel
import menu.MenuPresenterCallback
import menu.ShownMenu

import module.Delegate
import module.DelegateHolder

import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface

import provider.DelegateProvider
import provider.InstanceProvider

import remote.RemoteCallback
import remote.RemoteClient
import remote.RemoteOptions
import remote.RemoteParcels
import remote.RemoteRequest
import remote.RemoteServiceProxy

import request.RequestLimits
import request.RequestOptions

import result.ActivityResultData
import result.ResultCallback

import runnables.HoverRunnable

import service.ServiceClient
import service.ServiceProxy

import tasks.CompletionListener
import tasks.CompletionSource
import tasks.TaskQueue

import ui.AppDelegate
import ui.PanelState

import v4.Listener

import widget.MenuHoverListener
import widget.PopupListener

/**
 * Primary constructor. target is a var, so each cast below sees whatever it holds at call time,
 * not only what was passed in here.
 */
open class TaskDispatcher(
    @JvmField public val kind: Int,
    @JvmField public var target: Any?
) : RemoteCall<Any, Any>, ListenerHolder.Notifier<Any>, OnCompleteListener<Any?>, InstanceProvider, ResultCallback, MenuPresenterCallback, U_2,
    io.flutter.plugin.editing.a_2, MenuHoverListener, EngineSelector, PopupListener, Listener, CompletionListener {
    /**
     * Picks a default target from kind: 14 gets a state flow starting uninitialized, 10 a task
     * queue, 16 a concurrent map with initial capacity 16, 28 null, and any other code, such as 0,
     * an empty HashSet. With 28, every method that casts target fails until target is assigned.
     */
    public constructor(kind: Int) : this(
        kind,
        when (kind) {
            14 -> MutableValueFlow(UninitializedState.INSTANCE)
            10 -> TaskQueue()
            16 -> ConcurrentHashMap<Any, Any>(16)
            28 -> null
            else -> HashSet<Any>()
        }
    )

    /**
     * Kind 22 with a pool that keeps no core threads, has no practical upper bound and drops idle
     * threads after 60 seconds. The SynchronousQueue holds no tasks, so each submission goes to an
     * idle worker or starts a new thread.
     */
    public constructor(threadFactory: WorkerThreadFactory) : this(
        22,
        ThreadPoolExecutor(
            0,
            Int.MAX_VALUE,
            60L,
            TimeUnit.SECONDS,
            SynchronousQueue(),
            threadFactory
        )
    )

    /**
     * Sends a one-way transaction (flag 1) with code 2 and no reply parcel. The finally block
     * recycles the parcel even when transact throws.
     */
    override fun runTransaction() {
        val service = target as CommonService
        try {
            val proxy = service as CommonServiceProxy
            val parcel = proxy.obtainData()
            try {
                proxy.remote.transact(2, parcel, null, 1)
            } finally {
                parcel.recycle()
            }
        } catch (e: RemoteException) {
            // The remote side is gone; there is nobody left to notify.
        }
    }

    /**
     * Casts client and target per kind, writes a request parcel and sends it. The completion
     * source is resolved either here with null or later by a binder callback that carries it.
     */
    override fun accept(client: Any, completion: Any) {
        var index = 0
        val source = completion as CompletionSource
        when (kind) {
            7 -> {
                val locationClient = client as MockLocationClient
                val location = target as Location
                // A null feature list skips the scan and falls through to the plain path below.
                val features = locationClient.availableFeatures
                if (features != null) {
                    var found: Feature? = null
                    while (index < features.size) {
                        val feature = features[index]
                        if ("set_mock_location_with_callback" == feature.name) {
                            found = feature
                            break
                        }
                        index++
                    }
                    // Services that support the feature report the result through a callback.
                    if (found != null && found.version >= 1L) {
                        val proxy = locationClient.service as LocationServiceProxy
                        val callback = StatusCallback(null, source)
                        val parcel = proxy.obtainData()
                        LocationParcels.writeParcelable(parcel, location)
                        parcel.writeStrongBinder(callback)
                        proxy.sendData(parcel, 85)
                        return
                    }
                }
                // Plain path for services without the feature or with a version below 1: sends
                // with code 13 and resolves the task with null right after sendData returns, with
                // no callback involved.
                val proxy = locationClient.service as LocationServiceProxy
                val parcel = proxy.obtainData()
                LocationParcels.writeParcelable(parcel, location)
                proxy.sendData(parcel, 13)
                source.setResult(null)
                return
            }

            // Sends the pending intent with code 6 and resolves the task with null right after
            // sending.
            6 -> {
                val intentClient = client as PendingIntentClient
                val pendingIntent = target as PendingIntent
                Checks.checkNotNull(pendingIntent)
                val proxy = intentClient.service as LocationServiceProxy
                val parcel = proxy.obtainData()
                LocationParcels.writeParcelable(parcel, pendingIntent)
                proxy.sendData(parcel, 6)
                source.setResult(null)
                return
            }

            3 -> {
                val request = target as CredentialRequest
                val identityClient = client as IdentityClient
                // IdentityCallback holds the source and completes it when the service answers, so
                // this branch never sets a result itself.
                val callback = IdentityCallback(0, source)
                val service = identityClient.service as IdentityCredentialService
                // Limits and options are built fresh on each call, and enabled is cleared after
                // construction. Parcel layout is interface token, callback binder, request, then
                // options; the receiving side must read them in that order.
                val limits = RequestLimits(-1, -1, 0, true)
                val options = RequestOptions(limits, false)
                options.enabled = false
                val proxy = service as IdentityServiceProxy
                val parcel = Parcel.obtain()
                parcel.writeInterfaceToken("com.google.android.gms.identitycredentials.internal.IIdentityCredentialService")
                parcel.writeStrongBinder(callback)
                IdentityParcels.writeParcelable(parcel, request)
                IdentityParcels.writeParcelable(parcel, options)
                proxy.sendTransaction(parcel, 9)
                return
            }

            4 -> {
                val request = target as RemoteRequest
                val remoteClient = client as RemoteClient
                // RemoteCallback gets both the source and the request, so completion waits for the
                // service's reply. The parcel carries the callback, the request key, then default
                // options.
                val callback = RemoteCallback(0, source, request)
                val proxy = remoteClient.service as RemoteServiceProxy
                val options = RemoteOptions.defaults()
                val key = request.key
                val parcel = proxy.createData()
                parcel.writeStrongBinder(callback)
                parcel.writeString(key)
                RemoteParcels.writeParcelable(parcel, options)
                proxy.sendRequest(parcel, 2)
                return
            }

            else -> {
                // Every other kind lands here. It writes the descriptor token, a 1 marking a
                // present request, then the request itself.
                val proxy = (client as ServiceClient).service as ServiceProxy
                val request = target as ServiceRequest
                val parcel = Parcel.obtain()
                parcel.writeInterfaceToken(proxy.descriptor)
                parcel.writeInt(1)
                request.writeToParcel(parcel, 0)
                try {
                    // One-way transaction with code 1. If transact throws, the exception
                    // propagates out of accept after the parcel is recycled, and the source is
                    // never set.
                    proxy.remote.transact(1, parcel, null, 1)
                } finally {
                    parcel.recycle()
                }
                source.setResult(null)
                return
            }
        }
    }

    /**
     * Matches the result to the most recently launched request by polling the last entry, so
     * results pair with launches newest first. With nothing queued it only logs a warning.
     */
    override fun onActivityResult(result: Any?) {
        val data = result as ActivityResultData
        val fragmentManager = target as FragmentManager
        val info = fragmentManager.launchedFragments.pollLast()
        if (info == null) {
            Log.w(
                "FragmentManager",
                "No Activities were started for result for $this"
            )
            return
        }
        val who = info.who
        val requestCode = info.requestCode
        // The fragment is found by its who key rather than held directly. If it is no longer in
        // the store, a warning is logged and the result is dropped.
        val fragment = fragmentManager.fragmentStore.findFragmentByWho(who)
        if (fragment == null) {
            Log.w("FragmentManager", "Activity result delivered for unknown Fragment $who")
        } else {
            fragment.onActivityResult(requestCode, data.resultCode, data.data)
        }
    }

    /**
     * Finds the panel whose menu is, by identity, the root of the closing menu. If no panel
     * matches, nothing happens.
     */
    override fun closeMenu(menu: MenuModel, closeAll: Boolean) {
        val delegate = target as AppDelegate
        var rootMenu = menu.getRootMenu()
        val panels = delegate.panels
        var index = 0
        // A null panel array counts as zero, so the loop is skipped and panels!! is never reached.
        val count = panels?.size ?: 0
        var panel: PanelState? = null
        while (index < count) {
            val candidate = panels!![index]
            if (candidate != null && candidate.menu === rootMenu) {
                panel = candidate
                break
            }
            index++
        }
        if (panel != null) {
            // When a submenu closes, the panel-closed callback is first invoked for the root, then
            // the whole panel closes whatever closeAll says. Only when the root itself closes is
            // closeAll passed through.
            if (rootMenu !== menu) {
                delegate.callOnPanelClosed(panel.featureId, panel, rootMenu)
                delegate.closePanel(panel, true)
            } else {
                delegate.closePanel(panel, closeAll)
            }
        }
    }

    public override fun onPanelStateChanged(value: Int) {}

    /**
     * Drops every callback and message posted with this menu as token, including the delayed hover
     * runnable that postDelayed schedules.
     */
    override fun removeCallbacks(menu: MenuModel, item: MenuItem?) {
        (target as CascadingPopup).handler.removeCallbacksAndMessages(menu)
    }

    public override fun onIntEvent(value: Int) {}

    /**
     * Delivers the stored LocationResult, so target must hold that result at notification time.
     */
    public override fun notifyListener(listener: Any) {
        (listener as LocationResultListener).onLocationResult(target as LocationResult)
    }

    override fun onNotifyListenerFailed() {}

    /**
     * Returns a new DelegateHolder on each call, wrapping whatever the provider yields at that
     * moment.
     */
    public override fun get(): Any {
        val delegate = (target as DelegateProvider).get() as Delegate
        return DelegateHolder(delegate)
    }

    /**
     * Only the root menu, and only with an action bar, notifies the window callback with feature
     * id 108. The callback is skipped once the delegate is destroyed; the method returns true in
     * every case.
     */
    override fun onPrepareMenu(menu: MenuModel): Boolean {
        val delegate = target as AppDelegate
        if (menu === menu.getRootMenu() && delegate.hasActionBar) {
            val callback = delegate.window.callback
            if (callback != null && !delegate.isDestroyed) {
                callback.onMenuOpened(108, menu)
            }
        }
        return true
    }

    /**
     * Counts down once per completed task, whether it succeeded or failed, so a waiter on a latch
     * of count n resumes after n completions.
     */
    override fun onComplete(task: Task<Any?>) {
        (target as CountDownLatch).countDown()
    }

    /**
     * An IOException is logged and turned into null, while other exceptions propagate. The header
     * listener receives this dispatcher.
     */
    fun decodeBitmap(buffer: ByteBuffer, options: DecodeOptions?): Bitmap? {
        val source = ImageDecoder.createSource(buffer)
        try {
            return ImageDecoder.decodeBitmap(source, HeaderDecodedListener(this))
        } catch (e: IOException) {
            Log.e("FlutterImageDecoderImplDefault", "Failed to decode image", e)
            return null
        }
    }

    /**
     * Stores the renderer in V_2's l; detachSurface sets the same field back to null.
     */
    public override fun setRenderer(renderer: io.flutter.embedding.engine.renderer.FlutterRenderer) {
        (target as V_2).l = renderer
    }

    /**
     * Reads the flow's current value once, with no retry, and fails at the cast if that value is
     * not a CacheState.
     */
    fun currentState(): CacheState {
        return (target as MutableValueFlow).current() as CacheState
    }

    override fun detachSurface() {
        (target as V_2).l = null
    }

    public override fun onResume() {}

    // Tries each known provider in turn and reports the first failure if none works.
    @Throws(GeneralSecurityException::class)
    override fun getCipher(algorithm: String): Any {
        // Array order is preference order. A provider earlier in the list wins when several are
        // installed, and names with no installed provider are skipped.
        val providerNames =
            arrayOf("GmsCore_OpenSSL", "AndroidOpenSSL", "Conscrypt")
        val list = ArrayList<Provider>()
        var index = 0
        for (i in 0..2) {
            val provider = Security.getProvider(providerNames[i])
            if (provider != null) {
                list.add(provider)
            }
        }
        val size = list.size
        // Only the first exception is kept as the cause. For example, if the first provider throws
        // and the second succeeds, the second's instance is returned and no error surfaces.
        var firstError: Exception? = null
        while (index < size) {
            val provider = list[index]
            index++
            try {
                return (target as CryptoEngine).getInstance(algorithm, provider)
            } catch (e: Exception) {
                if (firstError == null) {
                    firstError = e
                }
            }
        }
        // Also reached when none of the three names is installed, and then the cause is null.
        throw GeneralSecurityException("No good Provider found.", firstError)
    }

    /**
     * With a locale tag, strings resolve through a context whose configuration is copied from the
     * current one with only the locale replaced. The package name comes from the original context
     * in both cases, and an unknown name yields identifier 0 and null.
     */
    fun getStringResource(name: String?, localeTag: String?): String? {
        val localization = target as LocaleResources
        var context: Context = localization.context
        if (localeTag != null) {
            val locale = LocaleResources.localeFromString(localeTag)
            val configuration = Configuration(localization.context.resources.configuration)
            configuration.setLocale(locale)
            context = localization.context.createConfigurationContext(configuration)
        }
        val packageName = localization.context.packageName
        val identifier = context.resources.getIdentifier(name, "string", packageName)
        return if (identifier != 0) context.resources.getString(
            identifier
        ) else null
    }

    /**
     * Clears all pending work on the handler (null token), then finds the hovered menu among the
     * shown menus by identity. An index of -1 means it is not shown, and then nothing is posted.
     */
    override fun postDelayed(menu: MenuModel, item: MenuEntry) {
        val popup = target as CascadingPopup
        val handler: Handler = popup.handler
        handler.removeCallbacksAndMessages(null)
        val shown = popup.showingMenus
        val size = shown.size
        var index = 0
        while (true) {
            if (index >= size) {
                index = -1
                break
            }
            if (menu === (shown[index] as ShownMenu).menu) {
                break
            }
            index++
        }
        // The runnable gets the menu shown after this one, or null if this one is last, and runs
        // 200 ms from now. For example, with three menus shown, hovering the second passes the
        // third. Because menu is the token, removeCallbacks for that menu cancels the runnable.
        if (index != -1) {
            val next: ShownMenu?
            val nextIndex = index + 1
            if (nextIndex < shown.size) {
                next = shown[nextIndex] as ShownMenu
            } else {
                next = null
            }
            handler.postAtTime(
                HoverRunnable(
                    1,
                    this,
                    next,
                    item,
                    menu
                ), menu, SystemClock.uptimeMillis() + 200
            )
        }
    }

    /**
     * Writes straight through to the web settings boundary, which target must implement.
     */
    fun setPaymentEnabled(enabled: Boolean) {
        (target as WebSettingsBoundaryInterface).setPaymentRequestEnabled(enabled)
    }

    fun setWebAuthnSupport(support: Int) {
        (target as WebSettingsBoundaryInterface).setWebauthnSupport(support)
    }

    /**
     * Retry loop: reads the current value, decides the next one, and loops again if the swap fails
     * because another writer changed the flow in between.
     */
    fun updateState(newState: CacheState) {
        val stateFlow = target as MutableValueFlow
        var next: Any?
        while (true) {
            val current = stateFlow.current()
            val state = current as CacheState?
            next = state
            val nullSymbol = NullSymbols.NULL
            // Failed and uninitialized states are replaced. A DataState is replaced only by a
            // strictly higher version: with a current version of 3, a new version 3 keeps the
            // current state and a new version 4 replaces it. A FinalState is kept. Any other
            // value, null included, throws.
            if (next is FailedState || next == UninitializedState.INSTANCE) {
                next = newState
            } else if (next !is DataState && next !is FinalState) {
                throw NoWhenBranchMatchedException()
            } else if (next is DataState && newState.version > next.version) {
                next = newState
            }
            // Null is mapped to the flow's null symbol on both sides, so the comparison is made
            // against the stored sentinel rather than against a Kotlin null.
            if (stateFlow.compareAndSet(current ?: nullSymbol, next ?: nullSymbol)) {
                return
            }
        }
    }

    companion object {
        /**
         * One instance shared across threads. Volatile makes a write visible to later reads on
         * other threads, but it does not make a check followed by a set atomic.
         */
        @JvmField
        @Volatile
        var instance: TaskDispatcher? = null
    }
}
