// Stand-in for Mapbox's directional-light builder (lighting.DirectionalLightDsl): the properties a style's light gets.
package lighting

class DirectionalLightDsl {
	var intensity: Double? = null
}
