// Stand-in for a credentials executor task (credentials.CredentialErrorTask): reports an error
// outcome to the request's callback.
package credentials

import results.Outcome

class CredentialErrorTask(
	private val request: CredentialRequest,
	private val outcome: Outcome,
	val kind: Int,
) : Runnable {
	override fun run() = request.callback().onError(outcome)
}
