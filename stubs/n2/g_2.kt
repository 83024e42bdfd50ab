// Stand-in for Firebase's FirebaseOptions (obfuscated n2.g_2): a Firebase app's options as read from its
// resources.
package n2

class g_2(
	@JvmField val a: String?,
	@JvmField val b: String?,
	@JvmField val c: String?,
	@JvmField val d: String?,
	@JvmField val e: String?,
	@JvmField val f: String?,
	@JvmField val h: String?,
)
