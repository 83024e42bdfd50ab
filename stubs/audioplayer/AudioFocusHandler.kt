// Stand-in for the audioplayers plugin's focus manager (audioplayer.AudioFocusHandler): asks for
// audio focus in the player's context and turns the system's focus changes into the resume and
// pause callbacks.
package audioplayer

import android.media.AudioManager
import focus.AudioFocusController
import playerconfig.AudioContext

/**
 * [requestKind] 1 asks through AudioFocusRequest (API 26 and later), 0 through the older calls.
 * No AudioManager is within reach (AudioPlayer keeps its ref private), so a request is recorded,
 * and the system's answer arrives through [onAudioFocusChange].
 */
class AudioFocusHandler(
	private val player: AudioPlayer,
	private val onGranted: () -> Any?,
	private val onLoss: (Any?) -> Any?,
	val requestKind: Int,
) : AudioFocusController(), AudioManager.OnAudioFocusChangeListener {
	private var context: AudioContext = player.audioContext

	/** True from requestFocus until the focus is given up or the request is remade. */
	var focusRequested = false
		private set

	override fun currentContext() = context
	override fun owner() = player

	override fun updateContext(context: AudioContext) {
		this.context = context
	}

	override fun refreshRequest() {
		focusRequested = false
	}

	override fun hasFocusRequest() = context.audioFocus != 0

	override fun requestFocus() {
		focusRequested = true
	}

	override fun grantedCallback() = onGranted

	override fun handleStop() {
		focusRequested = false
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
