// Stand-in for the ambient-light interface (app.lighting).
package app.lighting

interface AmbientLightSource {
	/** The light's id. */
	fun getLightId(): String

	/** The light's kind, e.g. "ambient". */
	fun getKind(): String
}
