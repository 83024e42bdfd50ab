// Stand-in for a play-services sign-in controller (signin.SignInContext): the calling context, the
// extras for the hidden activity, the executor callbacks run on, and the callback.
package signin

import android.content.Context
import android.os.Bundle
import credentials.Completer
import credentials.CredentialResult
import java.util.concurrent.Executor

class SignInContext(
	val context: Context,
	val extras: Bundle?,
	private val executor: Executor,
	private val completer: Completer<CredentialResult>
) {
	fun executor(): Executor = executor

	fun callback(): Completer<CredentialResult> = completer
}
