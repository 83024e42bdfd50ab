// Stand-in for a play-services credential request controller (credentials.CredentialRequest): the
// executor its callbacks run on and the callback it answers. TaskDispatcher also writes it to a Parcel.
package credentials

import java.util.concurrent.Executor

class CredentialRequest(
	private val executor: Executor,
	private val completer: Completer<CredentialResult>,
) {
	fun executor(): Executor = executor

	fun callback(): Completer<CredentialResult> = completer
}
