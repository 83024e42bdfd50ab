// Stand-in for the audioplayers plugin's media player (audioplayer.MediaPlayerAdapter): the wrapper
// AudioPlayer builds for PlayerMode.MEDIA_PLAYER, playing through Android's MediaPlayer.
package audioplayer

import android.media.MediaPlayer
import audiosource.AudioSource
import playerconfig.AudioContext

class MediaPlayerAdapter(owner: AudioPlayer) : MediaPlayerWrapper {
	val mediaPlayer = MediaPlayer().apply {
		// The end of playback is the AudioPlayer's to handle (release, rewind or prepare again).
		setOnCompletionListener { owner.handleCompletion() }
		setOnPreparedListener { owner.setPrepared(true) }
	}

	override fun start() = mediaPlayer.start()
	override fun pause() = mediaPlayer.pause()
	override fun stop() = mediaPlayer.stop()
	override fun release() = mediaPlayer.release()
	override fun reset() = mediaPlayer.reset()
	override fun prepare() = mediaPlayer.prepare()
	override fun currentPosition(): Int? = mediaPlayer.currentPosition

	/** MediaPlayer takes a data source only when idle, so the player is reset first. */
	override fun setSource(source: AudioSource) {
		mediaPlayer.reset()
		mediaPlayer.setDataSource(source.url)
	}

	override fun setLooping(looping: Boolean) {
		mediaPlayer.isLooping = looping
	}

	override fun setVolume(left: Float, right: Float) = mediaPlayer.setVolume(left, right)
	override fun seekTo(position: Int) = mediaPlayer.seekTo(position)

	/** A live stream reports no duration (0 or -1). */
	override fun isLiveStream() = mediaPlayer.duration.let { it == 0 || it == -1 }

	/** The context's mode and speaker go to the AudioManager (AudioPlayer does that); none is the player's. */
	override fun updateContext(context: AudioContext) {}
}
