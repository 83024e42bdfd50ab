// Stand-in for a Play services client (service.ServiceClient).
package service

class ServiceClient(private val service: Any) {
	/** The connected service (getService). */
	fun j(): Any = service
}
