// Stand-in for the audioplayers plugin's focus manager (audioplayer.AudioFocusHandler): asks for
// audio focus in the player's context and turns the system's focus changes into the resume and
// pause callbacks.
package audioplayer

import android.media.AudioFocusRequest
import android.media.AudioManager
import focus.AudioFocusController
import playerconfig.AudioContext

/**
 * [requestKind] 1 asks through AudioFocusRequest (API 26 and later), 0 through the older calls.
 * The player's AudioManager answers; later changes arrive through [onAudioFocusChange].
 */
class AudioFocusHandler(
	private val player: AudioPlayer,
	private val onGranted: () -> Any?,
	private val onLoss: (Any?) -> Any?,
	val requestKind: Int,
) : AudioFocusController(), AudioManager.OnAudioFocusChangeListener {
	private var context: AudioContext = player.audioContext

	/** The request made through AudioFocusRequest, kept to abandon it. */
	private var request: AudioFocusRequest? = null

	private val audioManager get() = player.ref.audioManager()

	override fun currentContext() = context
	override fun owner() = player

	override fun updateContext(context: AudioContext) {
		this.context = context
	}

	/** The request made for the old context is given up; requestFocus makes the new one. */
	override fun refreshRequest() = handleStop()

	override fun hasFocusRequest() = context.audioFocus != 0

	/** The context's focus kind is the focus gain asked for; a granted answer resumes at once. */
	override fun requestFocus() {
		val answer = if (requestKind == 1) {
			val made = AudioFocusRequest.Builder(context.audioFocus).setOnAudioFocusChangeListener(this).build()
			request = made
			audioManager.requestAudioFocus(made)
		} else {
			audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, context.audioFocus)
		}
		if (answer == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) onGranted()
	}

	override fun grantedCallback() = onGranted

	override fun handleStop() {
		if (requestKind == 1) request?.let { audioManager.abandonAudioFocusRequest(it) } else audioManager.abandonAudioFocus(this)
		request = null
	}

	/** A gain resumes; a loss pauses, only the player itself while the loss is transient. */
	override fun onAudioFocusChange(focusChange: Int) {
		when (focusChange) {
			AudioManager.AUDIOFOCUS_GAIN -> onGranted()
			AudioManager.AUDIOFOCUS_LOSS -> onLoss(false)
			AudioManager.AUDIOFOCUS_LOSS_TRANSIENT, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> onLoss(true)
		}
	}
}
