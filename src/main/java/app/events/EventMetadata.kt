/*
 * Immutable value holder bundling a session id, a timestamp and extra string pairs.
 */
package app.events

data class EventMetadata(
    val sessionId: String,
    val timestamp: Long,
    val additionalCustomKeys: Map<String, String>
)
