// Stand-in for the audioplayers plugin's audio context (playerconfig.AudioContext): the focus to ask
// for (0: none), the AudioManager mode and the speakerphone switch. Compared by value.
package playerconfig

data class AudioContext(
	val audioFocus: Int,
	val audioMode: Int,
	val isSpeakerphoneOn: Boolean,
) {
	companion object {
		@JvmStatic
		fun copyOf(context: AudioContext): AudioContext = context.copy()
	}
}
