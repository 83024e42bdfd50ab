// Stand-in for the Play services location client used to set mock locations
// (locationclient.MockLocationClient).
package locationclient

import com.google.android.gms.common.c_2

class MockLocationClient(private val service: Any, private val features: Array<c_2>?) {
	/** The features the connected service offers (getAvailableFeatures). */
	fun g(): Array<c_2>? = features

	/** The connected service (getService). */
	fun j(): Any = service
}
