// Stand-in for an obfuscated androidx.fragment class (androidx.fragment.app.h0_2): takes a result
// with `a`. Written from its callers.
package androidx.fragment.app

open class h0_2 {
	/** The results taken, in order. */
	val results = mutableListOf<d0_2>()

	fun a(result: d0_2) {
		results += result
	}
}
