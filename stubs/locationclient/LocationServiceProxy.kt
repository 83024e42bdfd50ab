// Stand-in for the binder proxy of the location service (locationclient.LocationServiceProxy).
package locationclient

import android.os.IBinder
import android.os.Parcel

class LocationServiceProxy(val remote: IBinder, private val descriptor: String) {
	/** A new parcel holding the interface token. */
	fun obtainData(): Parcel = Parcel.obtain().apply { writeInterfaceToken(descriptor) }

	/** Sends [data] as transaction [code], reads the reply's exception and recycles both parcels. */
	fun sendData(data: Parcel, code: Int) = transact(remote, data, code)
}

/** Sends [data] to [remote] as transaction [code], reads the reply's exception and recycles both parcels. */
fun transact(remote: IBinder, data: Parcel, code: Int) {
	val reply = Parcel.obtain()
	try {
		remote.transact(code, data, reply, 0)
		reply.readException()
	} finally {
		data.recycle()
		reply.recycle()
	}
}
