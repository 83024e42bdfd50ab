// Stand-in for a binder proxy of CommonService (common.CommonServiceProxy): the remote binder and
// the parcels it sends, headed by the service's interface token.
package common

import android.os.IBinder
import android.os.Parcel

open class CommonServiceProxy(val remote: IBinder, private val descriptor: String) : CommonService {
	/** A new parcel holding the interface token. */
	fun obtainData(): Parcel = Parcel.obtain().apply { writeInterfaceToken(descriptor) }
}
