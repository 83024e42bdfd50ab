// Stand-in for a remote request's options (remote.RemoteOptions); only the defaults are used, and
// they have no fields to write.
package remote

import android.os.Parcel
import android.os.Parcelable

class RemoteOptions private constructor() : Parcelable {
	override fun describeContents(): Int = 0

	override fun writeToParcel(dest: Parcel, flags: Int) {}

	companion object {
		@JvmStatic
		fun defaults(): RemoteOptions = RemoteOptions()
	}
}
