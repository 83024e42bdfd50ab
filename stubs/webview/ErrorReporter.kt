// Stand-in for a Flutter plugin's error reporter (webview.ErrorReporter): writes an error to the log.
package webview

import android.util.Log

object ErrorReporter {
	/** Logs [message] under [tag] as an error, with [error]'s stack trace when there is one. */
	@JvmStatic fun report(tag: String, message: Any?, error: Throwable?) {
		Log.e(tag, message.toString(), error)
	}
}
