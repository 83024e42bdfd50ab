// Stand-in for the audioplayers plugin's low-latency player (audioplayer.SoundPoolPlayer): plays a
// sound loaded into the sound-pool manager's android.media.SoundPool.
package audioplayer

import audiosource.AudioSource
import channel.EventChannelHandler
import playerconfig.AudioContext

class SoundPoolPlayer(private val owner: AudioPlayer, private val manager: EventChannelHandler) : MediaPlayerWrapper {
	private var soundId: Int? = null
	private var streamId: Int? = null
	private var looping = false
	private var left = 1.0f
	private var right = 1.0f

	/** Loads the sound; SoundPool has no separate prepare step: a loaded sound is prepared. */
	override fun setSource(source: AudioSource) {
		release()
		soundId = manager.soundPool.load(source.url, 1).also { manager.onLoaded[it] = { owner.setPrepared(true) } }
	}

	override fun prepare() {}

	override fun start() {
		val id = soundId ?: return
		streamId = manager.soundPool.play(id, left, right, 0, if (looping) -1 else 0, owner.playbackRate)
	}

	override fun pause() {
		streamId?.let { manager.soundPool.pause(it) }
	}

	override fun stop() {
		streamId?.let { manager.soundPool.stop(it) }
		streamId = null
	}

	override fun release() {
		stop()
		soundId?.let { manager.soundPool.unload(it); manager.onLoaded.remove(it) }
		soundId = null
	}

	override fun reset() = release()

	/** SoundPool does not report a position. */
	override fun currentPosition(): Int? = null

	override fun setLooping(looping: Boolean) {
		this.looping = looping
		streamId?.let { manager.soundPool.setLoop(it, if (looping) -1 else 0) }
	}

	override fun setVolume(left: Float, right: Float) {
		this.left = left
		this.right = right
		streamId?.let { manager.soundPool.setVolume(it, left, right) }
	}

	/** SoundPool cannot seek. */
	override fun seekTo(position: Int) {}
	override fun isLiveStream() = false
	override fun updateContext(context: AudioContext) {}
}
