// Stand-in for Firebase Sessions' data serializer (sessions.SessionDataSerializer): holds the
// generator that starts a fresh session.
package sessions

import java.util.UUID

class SessionDataSerializer(val generator: SessionGenerator)

class SessionGenerator {
	/** A new session with a random id, following [previous] if there is one. */
	fun newSession(previous: SessionDetails?) =
		SessionDetails(UUID.randomUUID().toString(), if (previous == null) 0 else previous.index + 1)
}
