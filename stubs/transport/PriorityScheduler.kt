// Stand-in for datatransport's runtime (transport.PriorityScheduler): one shared instance whose
// uploader sends requests.
package transport

class PriorityScheduler {
	/** Sends the requests handed to the scheduler. */
	var uploader: Uploader = Uploader()

	/** Keeps every request it is given, with its attempt number. */
	open class Uploader {
		val uploaded = mutableListOf<Pair<Any, Int>>()

		open fun upload(request: Any, attempt: Int) {
			uploaded += request to attempt
		}
	}

	companion object {
		private val instance = PriorityScheduler()

		@JvmStatic
		fun getInstance(): PriorityScheduler = instance
	}
}
