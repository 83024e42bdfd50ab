// Stand-in for a Tasks completion source (tasks.TaskCallback): keeps the result or the exception
// it is completed with.
package tasks

class TaskCallback {
	var value: Any? = null
		private set
	var error: Exception? = null
		private set
	var isComplete = false
		private set

	fun setResult(result: Any?) {
		value = result
		isComplete = true
	}

	fun setException(e: Exception) {
		error = e
		isComplete = true
	}
}
