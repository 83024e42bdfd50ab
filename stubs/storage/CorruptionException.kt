// Stand-in for DataStore's CorruptionException (storage.CorruptionException): stored data could not
// be read.
package storage

import java.io.IOException

class CorruptionException(message: String?, cause: Throwable? = null) : IOException(message, cause)
