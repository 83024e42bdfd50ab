// Stand-in for Mapbox's Expected (com.mapbox.bindgen): the outcome of a call, either an error or a value.
package com.mapbox.bindgen

/** Holds [error] when the call failed, else [value]. */
class Expected<E, V>(val error: E?, val value: V?) {

	/** Maps the value of an Expected to another value. */
	interface Transformer {
		fun invoke(input: Any?): Any?
	}
}
