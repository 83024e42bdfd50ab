// Stand-in for a flow's internal symbols (flowinternal.NullSymbols).
package flowinternal

object NullSymbols {
	/** Stored in place of a null value. */
	@JvmField
	val NULL: Any = Any()
}
