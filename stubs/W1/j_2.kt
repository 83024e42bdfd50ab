// Stand-in for Play services' Task (W1, com.google.android.gms.tasks.Task): a result that arrives later.
package W1

/** Completed once by its [k_2] source; complete listeners run then, or at once if it already is. */
class j_2 {
	var isComplete = false
		private set
	var isSuccessful = false
		private set
	var result: Any? = null
		private set
	var exception: Exception? = null
		private set
	private val listeners = ArrayList<d_2>()

	fun addOnCompleteListener(listener: d_2): j_2 {
		if (isComplete) listener.i(this) else listeners.add(listener)
		return this
	}

	internal fun complete(result: Any?, exception: Exception?) {
		check(!isComplete) { "Task is already complete" }
		this.result = result
		this.exception = exception
		isSuccessful = exception == null
		isComplete = true
		listeners.forEach { it.i(this) }
		listeners.clear()
	}
}
