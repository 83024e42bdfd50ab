// Stand-in for the ambient-light interface (app.lighting), which the code names AudioFocusRequest.
package app.lighting

interface AudioFocusRequest {
	/** The light's id. */
	fun getLightId(): String

	/** The light's kind, e.g. "ambient". */
	fun getKind(): String
}
