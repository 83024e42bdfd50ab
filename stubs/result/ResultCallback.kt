// Stand-in for an activity-result callback (result.ResultCallback).
package result

interface ResultCallback {
	fun onActivityResult(result: Any?)
}
