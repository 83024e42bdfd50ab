// Stand-in for Mapbox's flat-light builder (lighting.FlatLightDsl): the properties a style's light gets.
package lighting

class FlatLightDsl {
	var intensity: Double? = null
}
