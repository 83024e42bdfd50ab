// Stand-in for a Crashlytics-plugin result callback (callback.MapCallback): called with a kotlin.Result.
package callback

typealias MapCallback = (Result<Any?>) -> Unit
