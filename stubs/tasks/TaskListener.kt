// Stand-in for a task listener (tasks.TaskListener).
package tasks

interface TaskListener {
	/** [task] has finished. */
	fun countDown2(task: TaskResult)
}
