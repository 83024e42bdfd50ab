// Stand-in for a credential request's options (request.RequestOptions): its limits and whether it is
// enabled, written to a parcel in that order.
package request

import android.os.Parcel
import android.os.Parcelable

class RequestOptions(val limits: RequestLimits, var enabled: Boolean) : Parcelable {
	override fun describeContents(): Int = 0

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeInt(limits.first)
		dest.writeInt(limits.second)
		dest.writeInt(limits.third)
		dest.writeInt(if (limits.flag) 1 else 0)
		dest.writeInt(if (enabled) 1 else 0)
	}
}
