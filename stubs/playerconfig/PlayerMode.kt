// Stand-in for the audioplayers plugin's player mode (playerconfig.PlayerMode): the order matters,
// AudioPlayer picks the player by ordinal.
package playerconfig

enum class PlayerMode {
	/** Android's MediaPlayer. */
	MEDIA_PLAYER,

	/** A SoundPool, for short sounds. */
	LOW_LATENCY,
}
