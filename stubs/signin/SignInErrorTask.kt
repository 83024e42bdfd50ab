// Stand-in for a sign-in executor task (signin.SignInErrorTask): reports an error outcome to the
// sign-in context's callback.
package signin

import results.Outcome

class SignInErrorTask(
	private val context: SignInContext,
	private val outcome: Outcome,
	val kind: Int,
) : Runnable {
	override fun run() = context.callback().onError(outcome)
}
