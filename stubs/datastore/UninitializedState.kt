// Stand-in for a data store's state before its first read (datastore.UninitializedState).
package datastore

class UninitializedState private constructor() : CacheState(0) {
	companion object {
		/** The single uninitialized state. */
		@JvmField
		val INSTANCE = UninitializedState()
	}
}
