// Stand-in for a mutable state flow (flow.MutableValueFlow): one current value, stored with null as
// NullSymbols.NULL, changed by compare-and-set.
package flow

import flowinternal.NullSymbols
import java.util.concurrent.atomic.AtomicReference

class MutableValueFlow(initial: Any?) {
	private val state = AtomicReference(initial ?: NullSymbols.NULL)

	/** The current value; null when the null symbol is stored. */
	fun current(): Any? = state.get().takeIf { it !== NullSymbols.NULL }

	/** Stores [update] if [expect] is still stored; both use the null symbol for null. */
	fun compareAndSet(expect: Any, update: Any): Boolean = state.compareAndSet(expect, update)
}
