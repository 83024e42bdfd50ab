/*
 * Checks ClickHandler's two forms. Built with a block and a kind, it runs the block on click.
 * Built with a CompassView, it turns the map north and then notifies the compass listeners. The
 * block and both listeners share the runs counter, so each assertion also counts the clicks seen.
 */
package app.syratix

import android.view.View
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.plugin.animation.CameraAnimationsPlugin
import com.mapbox.maps.plugin.compass.*
import com.mapbox.maps.plugin.delegates.MapCameraManagerDelegate
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ClickHandlerTest {
    @Test
    fun kindsRunOrTurnNorth() {
        val v = View(RuntimeEnvironment.getApplication())
        var runs = 0
        // Both kinds run the block, so runs reaches 2.
        for (kind in 0..1) ClickHandler({ runs++ }, kind).onClick(v)
        val listeners = List(2) { OnCompassClickListener { runs++ } }
        fun click(on: Boolean, easer: CameraAnimationsPlugin?, camera: MapCameraManagerDelegate?) =
            ClickHandler(CompassView(CompassViewPlugin(CompassSettings(on), easer, camera, listeners))).onClick(v)
        // Eases north, else sets the camera; then listeners hear the click.
        val easer = CameraAnimationsPlugin()
        click(true, easer, null)
        val (options, how) = easer.eases.single()
        // The ease targets bearing 0 over 300 ms under the compass owner, and the two listeners
        // bring runs to 4.
        assertEquals(listOf(0.0, "Maps-Compass", 300L, 4), listOf(options.bearing, how.owner, how.duration, runs))
        val camera = MapCameraManagerDelegate().apply { setCamera(CameraOptions.Builder().bearing(9.0).build()) }
        // With the setting off, the camera keeps bearing 9 and the listeners are not called.
        click(false, null, camera)
        assertEquals(9.0 to 4, camera.bearing to runs)
        // Without an animator the bearing is set straight to 0 and both listeners still run,
        // bringing runs to 6.
        click(true, null, camera)
        assertEquals(0.0 to 6, camera.bearing to runs)
        // An enabled compass with neither animator nor camera throws
        // UninitializedPropertyAccessException.
        assertThrows(UninitializedPropertyAccessException::class.java) { click(true, null, null) }
        // A view with no plugin ignores the click without throwing.
        ClickHandler(CompassView(null)).onClick(v)
    }
}
