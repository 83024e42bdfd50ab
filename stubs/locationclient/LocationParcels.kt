// Stand-in for the location service's parcel helpers (locationclient.LocationParcels).
package locationclient

import android.os.Parcel
import android.os.Parcelable

object LocationParcels {
	/** Writes 0 for null, else 1 and then the parcelable's fields. */
	@JvmStatic
	fun writeParcelable(parcel: Parcel, value: Parcelable?) {
		if (value == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			value.writeToParcel(parcel, 0)
		}
	}
}
