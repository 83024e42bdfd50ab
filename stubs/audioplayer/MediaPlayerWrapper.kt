// Stand-in for the audioplayers plugin's player interface (audioplayer.MediaPlayerWrapper): what
// AudioPlayer asks of the player behind it. Not messaging.MediaPlayerWrapper.
package audioplayer

import audiosource.AudioSource
import playerconfig.AudioContext

interface MediaPlayerWrapper {
	fun start()
	fun pause()
	fun stop()
	fun release()
	fun reset()
	fun prepare()

	/** The playback position in milliseconds, or null when the player cannot tell. */
	fun currentPosition(): Int?
	fun setSource(source: AudioSource)
	fun setLooping(looping: Boolean)
	fun setVolume(left: Float, right: Float)
	fun seekTo(position: Int)

	/** True for a source with no known length, which cannot seek. */
	fun isLiveStream(): Boolean
	fun updateContext(context: AudioContext)
}
