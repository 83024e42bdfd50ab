// Stand-in for Mapbox's logo plugin settings (logo.LogoMapper): holds the settings applied to it.
package logo

import com.mapbox.maps.mapbox_maps.pigeons.LogoSettings

class LogoMapper {
	var settings: LogoSettings? = null
}
