// Stand-in for AndroidX's FragmentManager (androidx.fragment.app, obfuscated P_2): the requests
// started for a result, newest last, and the store of active fragments.
package androidx.fragment.app

import android.content.Intent
import java.util.ArrayDeque

class P_2 {
	/** Launched requests waiting for their result, oldest first. */
	@JvmField val F = ArrayDeque<L_2>()

	/** The active fragments. */
	@JvmField val c = FragmentStore()

	/** Active fragments by their `who` key. */
	class FragmentStore {
		val active = HashMap<String, Fragment>()

		/** Finds the fragment with the given `who` key (findFragmentByWho). */
		fun y(who: String?): Fragment? = active[who]
	}

	/** A fragment that can receive an activity result. */
	open class Fragment {
		/** onActivityResult; a plain fragment ignores the result. */
		open fun p(requestCode: Int, resultCode: Int, data: Intent?) {}
	}
}
