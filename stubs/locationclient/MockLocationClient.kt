// Stand-in for the Play services location client used to set mock locations
// (locationclient.MockLocationClient).
package locationclient

import com.google.android.gms.common.Feature

class MockLocationClient(val service: Any, val availableFeatures: Array<Feature>?)
