// Stand-in for a data store's registry of files in use (storage), guarded by one lock.
package storage

object FileRegistry {
	/** Absolute paths of the files in use. */
	val activeFiles = HashSet<String>()

	/** Held while [activeFiles] is read or changed. */
	val activeFilesLock = Any()
}
