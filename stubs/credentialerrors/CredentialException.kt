// Stand-in for androidx.credentials' credential exceptions (credentialerrors.CredentialException).
package credentialerrors

class CredentialException(message: String? = null) : Exception(message)
