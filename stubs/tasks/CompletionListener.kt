// Stand-in for a completion listener (tasks.CompletionListener).
package tasks

interface CompletionListener {
	fun onResume()
}
