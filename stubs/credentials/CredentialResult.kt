// Stand-in for androidx.credentials' GetCredentialResponse (credentials.CredentialResult).
package credentials

class CredentialResult
