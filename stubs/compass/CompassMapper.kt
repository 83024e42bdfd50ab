// Stand-in for Mapbox's compass plugin settings (compass.CompassMapper): holds the settings applied to it.
package compass

import com.mapbox.maps.mapbox_maps.pigeons.CompassSettings

class CompassMapper {
	var settings: CompassSettings? = null
}
