// Stand-in for the directional-light interface (app.lighting).
package app.lighting

interface DirectionalLightSource {
	/** The light's id. */
	fun getLightId(): String

	/** The light's kind, e.g. "directional". */
	fun getKind(): String
}
