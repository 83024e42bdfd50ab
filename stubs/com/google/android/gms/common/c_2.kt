// Stand-in for Play services' Feature (com.google.android.gms.common, obfuscated c_2): a named
// service feature and its version.
package com.google.android.gms.common

class c_2(
	/** The feature's name. */
	@JvmField val c: String,
	private val version: Long
) {
	/** The feature's version. */
	fun b(): Long = version
}
