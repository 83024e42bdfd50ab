// Stand-in for a remote service's parcel helpers (remote.RemoteParcels).
package remote

import android.os.Parcel
import android.os.Parcelable
import locationclient.LocationParcels

object RemoteParcels {
	/** Writes 0 for null, else 1 and then the parcelable's fields. */
	@JvmStatic
	fun writeParcelable(parcel: Parcel, value: Parcelable?) = LocationParcels.writeParcelable(parcel, value)
}
