// Stand-in for AndroidX's LaunchedFragmentInfo (androidx.fragment.app): which fragment started a
// request for a result, and its request code.
package androidx.fragment.app

class LaunchedFragmentInfo(
	/** The fragment's `who` key. */
	@JvmField val who: String?,
	@JvmField val requestCode: Int
)
