// Stand-in for webview_flutter's WebChromeClient proxy (webview.PromptHolder): its error handler
// holds the sink errors go to.
package webview

class PromptHolder(val errorHandler: ErrorHandler) {
	class ErrorHandler(val sink: Any?)
}
