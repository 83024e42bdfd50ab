// Stand-in for a Flutter plugin's Pigeon FlutterError (here webview.ErrorDetails): an error with a code and
// details, as sent to Dart.
package webview

class ErrorDetails(val code: String, message: String?, val details: String?) : Throwable(message)
