// Stand-in for webview_flutter's JavaScriptChannel (webview.JavaScriptChannelRef): its proxy api's
// pigeon registrar holds the messenger (first), the instance manager (second) and the codec.
package webview

class JavaScriptChannelRef(val api: Api) {
	/** The channel's proxy api. */
	class Api(val registrar: Registrar)

	/** The pigeon registrar: [first] is the messenger, [second] the instance manager. */
	class Registrar(val first: Any?, val second: Any?, private val codec: Any?) {
		fun codec(): Any? = codec
	}
}
