// Stand-in for a credentials completer (completion.Completer, not generic; not credentials.Completer):
// keeps the outcome it is completed with.
package completion

import outcome.Outcome

class Completer {
	var outcome: Outcome? = null
		private set

	fun complete(value: Outcome) {
		outcome = value
	}
}
