// Stand-in for a Play services identity-credential client (identity.IdentityClient).
package identity

class IdentityClient(val service: Any)
