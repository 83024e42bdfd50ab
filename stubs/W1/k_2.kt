// Stand-in for Play services' TaskCompletionSource (W1, com.google.android.gms.tasks): completes its task.
package W1

class k_2 {
	/** The task this source completes. */
	val a = j_2()

	fun setResult(result: Any?) = a.complete(result, null)

	fun setException(exception: Exception) = a.complete(null, exception)
}
