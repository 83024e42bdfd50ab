// Stand-in for AndroidX's LaunchedFragmentInfo (androidx.fragment.app, obfuscated L_2): which fragment
// started a request for a result, and its request code.
package androidx.fragment.app

class L_2(
	/** The fragment's `who` key. */
	@JvmField val c: String?,
	/** The request code. */
	@JvmField val l: Int
)
