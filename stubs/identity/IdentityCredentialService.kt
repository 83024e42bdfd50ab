// Stand-in for the identity-credential service interface (identity.IdentityCredentialService).
package identity

interface IdentityCredentialService
