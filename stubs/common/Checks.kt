// Stand-in for a Preconditions helper (common.Checks).
package common

object Checks {
	/** Returns [reference], or throws a NullPointerException when it is null. */
	@JvmStatic
	fun <T> checkNotNull(reference: T?): T = reference ?: throw NullPointerException("null reference")
}
