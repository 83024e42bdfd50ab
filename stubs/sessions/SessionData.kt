// Stand-in for Firebase Sessions' stored data (sessions.SessionData): the current session, when the
// app went to the background, and the per-process data.
package sessions

class SessionData(
	val session: SessionDetails,
	val backgroundTime: Long?,
	val processData: Map<String, Any?>?,
)

/** One session: its id and how many came before it in this run. */
class SessionDetails(val sessionId: String, val index: Int)
