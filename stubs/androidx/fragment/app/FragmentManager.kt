// Stand-in for AndroidX's FragmentManager (androidx.fragment.app): the requests started for a
// result, newest last, and the store of active fragments.
package androidx.fragment.app

import android.content.Intent
import java.util.ArrayDeque

class FragmentManager {
	/** Launched requests waiting for their result, oldest first. */
	@JvmField val launchedFragments = ArrayDeque<LaunchedFragmentInfo>()

	/** The active fragments. */
	@JvmField val fragmentStore = FragmentStore()

	/** Active fragments by their `who` key. */
	class FragmentStore {
		val active = HashMap<String, Fragment>()

		fun findFragmentByWho(who: String?): Fragment? = active[who]
	}

	/** A fragment that can receive an activity result. */
	open class Fragment {
		/** A plain fragment ignores the result. */
		open fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
	}
}
