// Stand-in for Mapbox's gestures plugin settings (gestures.GesturesMapper): holds the settings applied to it.
package gestures

import com.mapbox.maps.mapbox_maps.pigeons.GesturesSettings

class GesturesMapper {
	var settings: GesturesSettings? = null
}
