// Stand-in for a credential error description (credentialerrors.CredentialErrorInfo).
package credentialerrors

class CredentialErrorInfo
