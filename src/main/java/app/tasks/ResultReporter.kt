package app.tasks

import callback.MapCallback

/** Reports a failed Crashlytics-plugin task to its callback. */
class ResultReporter {
    companion object {
        /** Completes [callback] with [e] as a failure. */
        @JvmStatic
        fun reportError(e: Exception, callback: MapCallback) {
            callback(Result.failure(e))
        }
    }
}
