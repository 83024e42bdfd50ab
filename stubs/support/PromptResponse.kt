// Stand-in for a prompt's answer (support.PromptResponse), not webview.PromptResponse: the result it
// carries.
package support

class PromptResponse(val result: Result<Any?>)
