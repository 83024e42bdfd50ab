// Stand-in for the flat-light interface (app.lighting).
package app.lighting

interface FlatLightSource {
	/** The light's id. */
	fun getLightId(): String

	/** The light's kind, e.g. "flat". */
	fun getKind(): String
}
