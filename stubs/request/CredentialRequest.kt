// Stand-in for a play-services credential controller (request.CredentialRequest): holds the callback.
package request

import credentials.Completer
import credentials.CredentialResult

class CredentialRequest(private val completer: Completer<CredentialResult>) {
	fun callback(): Completer<CredentialResult> = completer
}
