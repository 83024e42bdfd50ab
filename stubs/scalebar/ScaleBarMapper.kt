// Stand-in for Mapbox's scalebar plugin settings (scalebar.ScaleBarMapper): holds the settings applied to it.
package scalebar

import com.mapbox.maps.mapbox_maps.pigeons.ScaleBarSettings

class ScaleBarMapper {
	var settings: ScaleBarSettings? = null
}
