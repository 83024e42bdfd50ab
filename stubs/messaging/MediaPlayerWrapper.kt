// Stand-in for a media-player wrapper (messaging.MediaPlayerWrapper); not audioplayer.MediaPlayerWrapper.
package messaging

/** Keeps the source URI it accepts. */
open class MediaPlayerWrapper : MediaPlayerHost {
	var source: String? = null
		private set

	fun accept(uri: String) {
		source = uri
	}
}
