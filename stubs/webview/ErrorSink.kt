// Stand-in for webview_flutter's error reporting (webview.ErrorSink): keeps the errors reported.
package webview

class ErrorSink {
	companion object {
		@JvmStatic
		val reported = mutableListOf<Throwable?>()

		@JvmStatic
		fun report(error: Throwable?) {
			reported += error
		}
	}
}
