// Stand-in for a credentials executor task (support.CallbackRunnable), not app.tasks.CallbackRunnable:
// tells a sign-in context (kind 2) or a credential request (kind 3) that it was cancelled.
package support

import credentials.CredentialRequest
import signin.SignInContext
import java.util.concurrent.CancellationException

class CallbackRunnable(val kind: Int, private val target: Any) : Runnable {
	override fun run() {
		val callback = if (kind == 2) (target as SignInContext).callback() else (target as CredentialRequest).callback()
		callback.onError(CancellationException())
	}
}
