// Stand-in for a data store's state holding data (datastore.DataState).
package datastore

class DataState(val value: Any?, version: Int) : CacheState(version)
