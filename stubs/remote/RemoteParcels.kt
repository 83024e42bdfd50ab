// Stand-in for a remote service's parcel helpers (remote.RemoteParcels).
package remote

import android.os.Parcel
import android.os.Parcelable
import locationclient.LocationParcels

object RemoteParcels {
	/** The class loader that reads these parcelables back; callers read it before writing. */
	@JvmField
	val marker: ClassLoader? = RemoteParcels::class.java.classLoader

	/** Writes 0 for null, else 1 and then the parcelable's fields. */
	@JvmStatic
	fun writeParcelable(parcel: Parcel, value: Parcelable?) = LocationParcels.writeParcelable(parcel, value)
}
