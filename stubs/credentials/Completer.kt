// Stand-in for androidx.credentials' CredentialManagerCallback (credentials.Completer): keeps the
// result or the error it is completed with.
package credentials

class Completer<T> {
	var result: T? = null
		private set
	var error: Any? = null
		private set

	fun onResult(value: T) {
		result = value
	}

	fun onError(e: Any?) {
		error = e
	}
}
