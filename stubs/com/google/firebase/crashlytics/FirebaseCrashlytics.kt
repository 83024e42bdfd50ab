// Stand-in for Firebase's FirebaseCrashlytics (com.google.firebase.crashlytics): one shared instance
// whose core holds the collection switch and the controller's unsent-report state.
package com.google.firebase.crashlytics

import com.google.android.gms.tasks.TaskCompletionSource
import java.util.concurrent.CompletableFuture
import java.util.concurrent.atomic.AtomicBoolean

class FirebaseCrashlytics(val core: Core) {
	/** Crashlytics' core: whether collection is [enabled], and the report [controller]. */
	class Core(var enabled: Boolean, val controller: Controller = Controller())

	/** Unsent-report state: whether they were asked for, the reports found, and the send decision. */
	class Controller {
		val checkRequested = AtomicBoolean(false)
		val unsentReports = TaskCompletionSource<Boolean>()
		val sendDecision = CompletableFuture<Boolean>()
	}

	companion object {
		private val instance = FirebaseCrashlytics(Core(true))

		@JvmStatic
		fun getInstance(): FirebaseCrashlytics = instance
	}
}
