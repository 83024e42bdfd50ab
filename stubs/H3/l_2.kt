// Stand-in for Mapbox's camera animations plugin (obfuscated H3.l_2): eases the camera to new options.
package H3

import com.mapbox.maps.CameraOptions

class l_2 {
	/** Every ease so far: its camera options and animation, in order. */
	val eases = ArrayList<Pair<CameraOptions, z_2>>()

	/** Eases the camera to [options] as [animation] says; [listener] would hear when it ends. */
	fun i(options: CameraOptions, animation: z_2, listener: Any?) {
		eases.add(options to animation)
	}
}
