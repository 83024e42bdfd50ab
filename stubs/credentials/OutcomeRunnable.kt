// Stand-in for a credentials executor task (credentials.OutcomeRunnable): hands an outcome to its completer.
package credentials

import completion.Completer
import outcome.Outcome

class OutcomeRunnable(val completer: Completer, val outcome: Outcome, val kind: Int) : Runnable {
	override fun run() = completer.complete(outcome)
}
