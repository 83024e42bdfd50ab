// Stand-in for the identity-credential parcel helpers (identityparcel.IdentityParcels).
package identityparcel

import android.os.Parcel
import android.os.Parcelable
import locationclient.LocationParcels

object IdentityParcels {
	/** Writes 0 for null, else 1 and then the parcelable's fields. */
	@JvmStatic
	fun writeParcelable(parcel: Parcel, value: Any?) = LocationParcels.writeParcelable(parcel, value as Parcelable?)
}
