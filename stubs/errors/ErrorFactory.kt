// Stand-in for webview_flutter's pigeon error helper (errors.ErrorFactory): builds the error
// reported to Dart.
package errors

class ErrorFactory {
	/** An error with a [code], a message and [details]. */
	class PigeonError(val code: String, message: String, val details: Any?) : Exception(message)

	companion object {
		@JvmStatic
		fun createError(code: String, message: String, details: String): PigeonError =
			PigeonError(code, message, details)
	}
}
