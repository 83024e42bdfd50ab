// Stand-in for a Play services identity-credential client (identity.IdentityClient).
package identity

class IdentityClient(private val service: Any) {
	/** The connected service (getService). */
	fun j(): Any = service
}
