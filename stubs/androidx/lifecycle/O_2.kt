// Stand-in for an obfuscated androidx.lifecycle helper (O_2): the state object held for an owner.
package androidx.lifecycle

import java.util.WeakHashMap

object O_2 {
	private val held = WeakHashMap<b0_2, Any>()

	/** The object held for [owner]: made on the first call, the same one after. */
	@JvmStatic
	fun e(owner: b0_2): Any = synchronized(held) { held.getOrPut(owner) { Any() } }
}
