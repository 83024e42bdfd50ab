// Stand-in for a worker thread factory (concurrent.WorkerThreadFactory): makes named threads.
package concurrent

import java.util.concurrent.ThreadFactory

class WorkerThreadFactory(private val name: String) : ThreadFactory {
	override fun newThread(runnable: Runnable): Thread = Thread(runnable, name)
}
