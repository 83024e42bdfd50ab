// Stand-in for Mapbox's attribution plugin settings (attribution.AttributionMapper): holds the settings applied to it.
package attribution

import com.mapbox.maps.mapbox_maps.pigeons.AttributionSettings

class AttributionMapper {
	var settings: AttributionSettings? = null
}
