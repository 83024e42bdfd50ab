// Stand-in for the binder proxy of the identity-credential service (identity.IdentityServiceProxy).
package identity

import android.os.IBinder
import android.os.Parcel
import locationclient.transact

class IdentityServiceProxy(val remote: IBinder) : IdentityCredentialService {
	/** Sends [data] as transaction [code], reads the reply's exception and recycles both parcels. */
	fun sendTransaction(data: Parcel, code: Int) = transact(remote, data, code)
}
