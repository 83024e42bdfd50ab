// Stand-in for R8's helper for unboxed enums (here enums.EnumOrdinals): an unboxed enum value is its
// ordinal + 1, with 0 standing for null.
package enums

object EnumOrdinals {
	/** The ordinal of the unboxed enum [value]; throws NullPointerException for 0 (null). */
	@JvmStatic fun ordinal(value: Int): Int {
		if (value == 0) throw NullPointerException()
		return value - 1
	}
}
