// Stand-in for Pigeon's FirebaseOptions message of the Firebase core plugin (here app.maps.bridge.AppInfo):
// a Firebase app's options as sent to Dart.
package app.maps.bridge

data class AppInfo(
	val apiKey: String,
	val appId: String?,
	val messagingSenderId: String,
	val projectId: String,
	val authDomain: String?,
	val databaseURL: String?,
	val storageBucket: String?,
	val measurementId: String?,
	val trackingId: String?,
	val deepLinkURLScheme: String?,
	val androidClientId: String?,
	val iosClientId: String?,
	val iosBundleId: String?,
	val appGroupId: String?,
)
