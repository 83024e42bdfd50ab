// Stand-in for Mapbox's indoorselector plugin settings (indoorselector.IndoorSelectorMapper): holds the settings applied to it.
package indoorselector

import com.mapbox.maps.mapbox_maps.pigeons.IndoorSelectorSettings

class IndoorSelectorMapper {
	var settings: IndoorSelectorSettings? = null
}
