// Stand-in for a task posted with a delay (scheduling.DelayedRunnable): runs its action.
package scheduling

class DelayedRunnable(private val action: () -> Unit) : Runnable {
	override fun run() = action()
}
