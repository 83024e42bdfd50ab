// Stand-in for the audioplayers plugin's release mode (playerconfig.ReleaseMode): what a finished
// playback does.
package playerconfig

enum class ReleaseMode {
	/** Releases the player. */
	RELEASE,

	/** Plays the source again. */
	LOOP,
}
