// Stand-in for the result of Dart's JS prompt handler (webview.PromptResponse); not support.PromptResponse.
package webview

class PromptResponse(val failed: Boolean, val error: Throwable?, val text: Any?)
