/*
 * Runs one of many unrelated small jobs on whatever thread executes it, picking the job by
 * taskType and casting firstArg and secondArg to the types that job expects. The three constructor
 * values are fixed, so each instance repeats the same job every time it is run. Each job delivers
 * its outcome through what the arguments carry: a latch to count down, a task callback, a future
 * with its error reporting, a completer or a credential callback. A mismatched argument pair fails
 * with ClassCastException at the cast, before any callback is reached.
 */
package task.dispatch

import activity.LifecycleOwnerLike
import activity.ObserverCallback
import android.content.Intent
import android.util.Log
import androidx.fragment.app.A_2
import androidx.fragment.app.d0_2
import androidx.fragment.app.h0_2
import androidx.fragment.app.m_2
import callback.MapCallback
import channel.ChannelCallback
import com.google.android.gms.tasks.Tasks
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mapbox.bindgen.Expected
import com.mapbox.common.BatteryMonitorObserver
import com.mapbox.common.LifecycleMonitorAndroid
import com.mapbox.common.LifecycleState
import com.mapbox.common.LifecycleUtils
import com.mapbox.common.LoggingLevel
import com.mapbox.common.MovementInfo
import com.mapbox.common.MovementModeObserver
import com.mapbox.common.battery.AndroidBatteryMonitor
import com.mapbox.common.movement.AndroidMovementMonitor
import com.mapbox.maps.mapbox_maps.LoggingController
import com.mapbox.maps.renderer.MapboxRenderThread
import com.mapbox.maps.renderer.RenderEvent
import core.AppHandle
import credentialerrors.CredentialErrorInfo
import credentialerrors.CredentialException
import credentials.Completer
import credentials.CredentialResult
import errors.ErrorFactory
import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref
import lifecycle.LifecycleObserverAdapter
import messaging.BinaryMessenger
import messaging.MediaPlayerHost
import messaging.MediaPlayerWrapper
import priority.ThreadPriority
import reply.ReplyCallback
import app.tasks.ResultReporter
import request.CredentialRequest
import signin.SignInContext
import support.IntentReceiver
import support.MessageChannel
import support.OfferSource
import tasks.TaskCallback
import transport.PriorityRequest
import transport.PriorityScheduler
import webview.InstanceManager
import webview.JavaScriptChannelRef

class MultiTaskRunnable(
    val taskType: Int,
    val firstArg: Any?,
    val secondArg: Any?
) : Runnable {

    /**
     * The when has no fall-through, so exactly one branch runs per call, and every branch reads
     * firstArg before secondArg.
     */
    override fun run() {
        when (taskType) {
            0 -> {
                // Both casts sit outside the try, so the latch is only reached once they have
                // succeeded.
                val task = firstArg as DispatchTask
                val latch = secondArg as CountDownLatch
                try {
                    val holder = task.holder
                    // The holder's first element is treated as a PriorityRequest and given the
                    // highest thread priority before it is uploaded.
                    val request = (holder.first as PriorityRequest).withPriority(ThreadPriority.HIGHEST)
                    PriorityScheduler.getInstance().uploader.upload(request, 1)
                } catch (e: Exception) {
                }
                // Counted down after the try, so a waiting thread is released whether the upload
                // succeeded or threw; upload exceptions are otherwise dropped.
                latch.countDown()
            }
            1 -> {
                val appId = firstArg as String
                val callback = secondArg as TaskCallback
                try {
                    // An IllegalStateException from the lookup or from delete still completes the
                    // callback with Unit, exactly as success does.
                    val handle = AppHandle.getInstance(appId)
                    handle.delete()
                    callback.setResult(Unit)
                } catch (e: IllegalStateException) {
                    callback.setResult(Unit)
                } catch (e: Exception) {
                    // Any other exception reaches the callback as a failure; the narrower
                    // IllegalStateException catch must stay first for this split to hold.
                    callback.setException(e)
                }
            }
            2 -> {
                // Every host passed here must also be a MediaPlayerWrapper, since it is cast on
                // and then receives the uri string.
                val host = firstArg as MediaPlayerHost
                val uri = secondArg as String
                (host as MediaPlayerWrapper).accept(uri)
            }
            3 -> {
                val future = firstArg as MapCallback
                val reporter = secondArg as ResultReporter
                try {
                    val crashlytics = FirebaseCrashlytics.getInstance().core
                    val unsentState = crashlytics.controller
                    // compareAndSet flips checkRequested from false to true only once per
                    // controller, so only the first call gets the real unsent-reports task; each
                    // later call logs a warning and gets an already-completed task holding false.
                    val hasUnsent = if (!unsentState.checkRequested.compareAndSet(false, true)) {
                        Log.w(
                            "FirebaseCrashlytics",
                            "checkForUnsentReports should only be called once per execution.",
                            null
                        )
                        Tasks.forResult(false)
                    } else {
                        unsentState.unsentReports.task
                    }
                    // Tasks.await blocks this thread until the task finishes; on the main thread
                    // it throws IllegalStateException, which the catch sends to reportError like
                    // any other failure.
                    future(Result.success(Tasks.await(hasUnsent) as Boolean?))
                } catch (e: Exception) {
                    ResultReporter.reportError(e, future)
                }
            }
            4 -> {
                val future = firstArg as MapCallback
                val reporter = secondArg as ResultReporter
                try {
                    val crashlytics = FirebaseCrashlytics.getInstance().core
                    // Reports the current enabled value of the Crashlytics core; any failure from
                    // getInstance goes to reportError with the same future.
                    future(Result.success(crashlytics.enabled))
                } catch (e: Exception) {
                    ResultReporter.reportError(e, future)
                }
            }
            5 -> {
                val future = firstArg as MapCallback
                val reporter = secondArg as ResultReporter
                try {
                    val crashlytics = FirebaseCrashlytics.getInstance().core
                    val dataCollectionHandler = crashlytics.controller
                    // Branches 5 and 6 differ only in this value: false here, true in branch 6.
                    dataCollectionHandler.sendDecision.complete(false)
                    // The future gets Unit once the decision has been handed to sendDecision; it
                    // carries no value of its own.
                    future(Result.success(Unit))
                } catch (e: Exception) {
                    ResultReporter.reportError(e, future)
                }
            }
            6 -> {
                val future = firstArg as MapCallback
                val reporter = secondArg as ResultReporter
                try {
                    val crashlytics = FirebaseCrashlytics.getInstance().core
                    val dataCollectionHandler = crashlytics.controller
                    dataCollectionHandler.sendDecision.complete(true)
                    future(Result.success(Unit))
                } catch (e: Exception) {
                    ResultReporter.reportError(e, future)
                }
            }
            7 -> {
                val intent = firstArg as Intent
                val latch = secondArg as CountDownLatch
                // The latch travels to the background executor together with the intent; unlike
                // branch 0, this branch never counts it down itself.
                FlutterFirebaseMessagingBackgroundService.flutterBackgroundExecutor.executeDartCallbackInBackgroundIsolate(intent, latch)
            }
            8 -> {
                val ref = firstArg as JavaScriptChannelRef
                val message = secondArg as String
                val api = ref.api
                val replyCallback = ReplyCallback(1)
                val registrar = api.registrar
                // The message is sent only while the instance manager still tracks ref; otherwise
                // an error value is built here and nothing is sent.
                if (!(registrar.second as InstanceManager).containsInstance(ref)) {
                    ErrorFactory.createError(
                        "missing-instance-error",
                        "Callback to `JavaScriptChannel.postMessage` failed because native instance was not in the instance manager.",
                        ""
                    )
                } else {
                    val messenger = registrar.first as BinaryMessenger
                    val codec = registrar.codec()
                    // The channel name must exactly match the one the Dart side listens on, and
                    // the payload order is ref then message; any reply reaches replyCallback
                    // through ChannelCallback.
                    MessageChannel(
                        messenger,
                        "dev.flutter.pigeon.webview_flutter_android.JavaScriptChannel.postMessage",
                        codec,
                        null
                    ).send(listOf(ref, message), ChannelCallback(19, replyCallback))
                }
            }
            // Branches 9 to 12 hand a value straight to the completer: 9 an Exception, 10 whatever
            // its ref holds, 11 secondArg uncast and possibly null, and 12 a CredentialResult as
            // success.
            9 -> {
                val completer = firstArg as Completer<Any?>
                val error = secondArg as Exception
                completer.onError(error)
            }
            10 -> {
                val completer = firstArg as Completer<Any?>
                // ObjectRef is a mutable holder, so element is read when run executes rather than
                // when this runnable was built, and any assignment made before then is what the
                // completer sees.
                val responseRef = secondArg as Ref.ObjectRef<Any>
                completer.onError(responseRef.element)
            }
            11 -> {
                val completer = firstArg as Completer<Any?>
                completer.onError(secondArg)
            }
            12 -> {
                val completer = firstArg as Completer<Any?>
                val value = secondArg as CredentialResult
                completer.onResult(value)
            }
            13 -> {
                // Branches 13 to 15 answer through the sign-in context's callback, fetched at run
                // time; 13 unwraps its ObjectRef the same way as branch 10.
                val context = firstArg as SignInContext
                val ref = secondArg as Ref.ObjectRef<Any>
                context.callback().onError(ref.element)
            }
            14 -> {
                val context = firstArg as SignInContext
                val error = secondArg as CredentialException
                context.callback().onError(error)
            }
            15 -> {
                val context = firstArg as SignInContext
                val value = secondArg as CredentialResult
                context.callback().onResult(value)
            }
            16 -> {
                // Branches 16 to 19 do the same through the request's callback: 16 unwraps an
                // ObjectRef, 17 reports success, and 18 and 19 report an error info object or an
                // exception.
                val request = firstArg as CredentialRequest
                val ref = secondArg as Ref.ObjectRef<Any>
                request.callback().onError(ref.element)
            }
            17 -> {
                val request = firstArg as CredentialRequest
                val value = secondArg as CredentialResult
                request.callback().onResult(value)
            }
            18 -> {
                val request = firstArg as CredentialRequest
                val info = secondArg as CredentialErrorInfo
                request.callback().onError(info)
            }
            19 -> {
                val request = firstArg as CredentialRequest
                val error = secondArg as CredentialException
                request.callback().onError(error)
            }
            20 -> {
                val receiver = firstArg as IntentReceiver
                // The intent is passed to the receiver unchanged.
                val data = secondArg as Intent
                receiver.receive(data)
            }
            21 -> {
                val source = firstArg as OfferSource
                val callback = secondArg as TaskCallback
                try {
                    // Whatever load returns becomes the result, and any exception from load goes
                    // to setException instead.
                    callback.setResult(source.load())
                } catch (e: Exception) {
                    callback.setException(e)
                }
            }
            22 -> {
                val transaction: h0_2 = firstArg as m_2
                val requestResult = secondArg as d0_2
                transaction.a(requestResult)
            }
            23 -> {
                val target: LifecycleOwnerLike = firstArg as A_2
                val action = secondArg as ObserverCallback
                // The adapter is given both the action and the target and is registered on the
                // target's own lifecycle.
                target.lifecycle.addObserver(LifecycleObserverAdapter(1, action, target))
            }
            24 -> {
                val entry = firstArg as Map.Entry<*, *>
                val activeState = secondArg as LifecycleState
                // Branches 24 to 28 pass both arguments unchanged to a static helper on the named
                // class and do nothing else.
                LifecycleMonitorAndroid.b(entry, activeState)
            }
            25 -> {
                val callback = firstArg as (LifecycleState) -> Unit
                val activeState = secondArg as LifecycleState
                LifecycleUtils.c(callback, activeState)
            }
            26 -> {
                val observer = firstArg as BatteryMonitorObserver
                val result = secondArg as Expected<Unit, Long>
                AndroidBatteryMonitor.a(observer, result)
            }
            27 -> {
                val observer = firstArg as MovementModeObserver
                val info = secondArg as MovementInfo
                AndroidMovementMonitor.a(observer, info)
            }
            28 -> {
                val level = firstArg as LoggingLevel
                val message = secondArg as String
                LoggingController.b(level, message)
            }
            else -> {
                // Every taskType other than 0 to 28, negatives included, ends up here, so such a
                // value must come with a MapboxRenderThread and a RenderEvent or the cast fails.
                val renderer = firstArg as MapboxRenderThread
                val event = secondArg as RenderEvent
                MapboxRenderThread.g(renderer, event)
            }
        }
    }
}
