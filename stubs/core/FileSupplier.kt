// Stand-in for a file-producing callback (core), such as a data store's produceFile.
package core

import java.io.File

fun interface FileSupplier {
	/** The file to use. */
	fun invoke(): File
}
