// Stand-in for Mapbox's Value (com.mapbox.bindgen): a style value, here a string or a map of values.
package com.mapbox.bindgen

/** Wraps [contents]; equal to another Value with equal contents, and prints as its contents. */
class Value private constructor(val contents: Any) {
	/** A string value. */
	constructor(string: String) : this(string as Any)

	/** An object value: named values, e.g. a source's properties by id. */
	constructor(map: HashMap<String, Value>) : this(map as Any)

	override fun equals(other: Any?): Boolean = other is Value && other.contents == contents

	override fun hashCode(): Int = contents.hashCode()

	override fun toString(): String = contents.toString()
}
