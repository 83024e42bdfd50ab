// Stand-in for androidx's lifecycle observer wrapper (lifecycle.LifecycleObserverAdapter): an
// observer of [owner] that runs [callback].
package lifecycle

import activity.LifecycleOwnerLike
import activity.ObserverCallback

class LifecycleObserverAdapter(val kind: Int, val callback: ObserverCallback, val owner: LifecycleOwnerLike)
