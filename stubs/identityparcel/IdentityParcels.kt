// Stand-in for the identity-credential parcel helpers (identityparcel.IdentityParcels).
package identityparcel

import android.os.Parcel
import android.os.Parcelable

object IdentityParcels {
	/** The class loader that reads these parcelables back; callers read it before writing. */
	@JvmField
	val marker: ClassLoader? = IdentityParcels::class.java.classLoader

	/** Writes 0 for null, else 1 and then the parcelable's fields. */
	@JvmStatic
	fun writeParcelable(parcel: Parcel, value: Any?) {
		if (value == null) {
			parcel.writeInt(0)
		} else {
			parcel.writeInt(1)
			(value as Parcelable).writeToParcel(parcel, 0)
		}
	}
}
