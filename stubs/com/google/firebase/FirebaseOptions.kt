// Stand-in for Firebase's FirebaseOptions (com.google.firebase): a Firebase app's options as read
// from its resources.
package com.google.firebase

class FirebaseOptions(
	@JvmField val apiKey: String?,
	@JvmField val applicationId: String?,
	@JvmField val databaseUrl: String?,
	@JvmField val gaTrackingId: String?,
	@JvmField val gcmSenderId: String?,
	@JvmField val storageBucket: String?,
	@JvmField val projectId: String?,
)
