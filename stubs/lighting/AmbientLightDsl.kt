// Stand-in for Mapbox's ambient-light builder (lighting.AmbientLightDsl): the properties a style's light gets.
package lighting

class AmbientLightDsl {
	var intensity: Double? = null
}
