// Stand-in for a play-services sign-in-intent controller (signinintent.CredentialRequest; not
// request.CredentialRequest): the credentials controller under another name, with the calling
// context and the extras for the hidden activity.
package signinintent

import android.content.Context
import android.os.Bundle
import credentials.Completer
import credentials.CredentialResult
import java.util.concurrent.Executor

class CredentialRequest(
	val context: Context,
	val extras: Bundle?,
	executor: Executor,
	completer: Completer<CredentialResult>,
) : credentials.CredentialRequest(executor, completer)
