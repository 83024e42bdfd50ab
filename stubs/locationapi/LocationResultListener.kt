// Stand-in for a location listener (locationapi.LocationResultListener).
package locationapi

import com.google.android.gms.location.LocationResult

fun interface LocationResultListener {
	fun onLocationResult(result: LocationResult)
}
