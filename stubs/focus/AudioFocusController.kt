// Stand-in for the audioplayers plugin's focus manager base (focus.AudioFocusController): the
// audio-focus object an AudioPlayer drives.
package focus

import audioplayer.AudioPlayer
import playerconfig.AudioContext

abstract class AudioFocusController {
	/** Gives up the focus (and any pending request). */
	abstract fun handleStop()

	/** The context the current request was made for. */
	abstract fun currentContext(): AudioContext
	abstract fun owner(): AudioPlayer
	abstract fun updateContext(context: AudioContext)

	/** Remakes the request after a context change. */
	abstract fun refreshRequest()
	abstract fun hasFocusRequest(): Boolean
	abstract fun requestFocus()

	/** Run when the focus is granted. */
	abstract fun grantedCallback(): () -> Any?
}
