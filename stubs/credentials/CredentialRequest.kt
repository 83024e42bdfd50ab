// Stand-in for a play-services credential request controller (credentials.CredentialRequest): the
// executor its callbacks run on and the callback it answers. TaskDispatcher also writes it to a Parcel.
package credentials

import android.os.Parcel
import android.os.Parcelable
import java.util.concurrent.Executor

open class CredentialRequest(
	private val executor: Executor,
	private val completer: Completer<CredentialResult>,
) : Parcelable {
	fun executor(): Executor = executor

	fun callback(): Completer<CredentialResult> = completer

	override fun describeContents() = 0

	/** Only the request's kind crosses the parcel; the executor and callback stay in this process. */
	override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(javaClass.name)
}
