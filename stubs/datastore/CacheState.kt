// Stand-in for a data store's cached state (datastore.CacheState): every state carries the version
// of the data it was read at.
package datastore

abstract class CacheState(val version: Int)
