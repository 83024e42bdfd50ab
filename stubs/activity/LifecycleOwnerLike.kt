// Stand-in for androidx's LifecycleOwner (activity.LifecycleOwnerLike): its lifecycle keeps observers.
package activity

import lifecycle.LifecycleObserverAdapter

open class LifecycleOwnerLike {
	val lifecycle = Lifecycle()

	/** Keeps the observers added to it. */
	class Lifecycle {
		val observers = mutableListOf<LifecycleObserverAdapter>()

		fun addObserver(observer: LifecycleObserverAdapter) {
			observers += observer
		}
	}
}
