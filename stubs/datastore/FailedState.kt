// Stand-in for a data store's state after a failed read (datastore.FailedState).
package datastore

class FailedState(val error: Throwable, version: Int) : CacheState(version)
