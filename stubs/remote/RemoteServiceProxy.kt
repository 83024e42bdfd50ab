// Stand-in for a remote service's binder proxy (remote.RemoteServiceProxy).
package remote

import android.os.IBinder
import android.os.Parcel
import locationclient.transact

class RemoteServiceProxy(val remote: IBinder, private val descriptor: String) {
	/** A new parcel holding the interface token. */
	fun createData(): Parcel = Parcel.obtain().apply { writeInterfaceToken(descriptor) }

	/** Sends [data] as transaction [code], reads the reply's exception and recycles both parcels. */
	fun sendRequest(data: Parcel, code: Int) = transact(remote, data, code)
}
