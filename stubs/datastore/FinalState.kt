// Stand-in for a data store's last state, once it is closed (datastore.FinalState).
package datastore

class FinalState(val cause: Throwable?, version: Int) : CacheState(version)
