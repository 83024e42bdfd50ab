// Stand-in for a Play services client (remote.RemoteClient).
package remote

class RemoteClient(private val service: Any) {
	/** The connected service (getService). */
	fun j(): Any = service
}
