// Stand-in for the Play services location client used for PendingIntent requests
// (locationclient.PendingIntentClient).
package locationclient

class PendingIntentClient(private val service: Any) {
	/** The connected service (getService). */
	fun j(): Any = service
}
