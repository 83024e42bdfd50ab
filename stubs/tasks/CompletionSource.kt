// Stand-in for a Tasks completion source (tasks.CompletionSource): keeps the result it is completed with.
package tasks

class CompletionSource {
	var value: Any? = null
		private set
	var isComplete = false
		private set

	fun setResult(result: Any?) {
		value = result
		isComplete = true
	}
}
