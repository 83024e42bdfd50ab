/*
 * Controls one audio player wrapper and reports prepared changes and log lines as events.
 * setSource builds or reuses the wrapper and prepares it through configurePlayer. A null source or
 * release() tears the wrapper down. Mode and audio-context changes rebuild or re-prepare the live
 * wrapper with the stored source. Focus callbacks restart or pause the wrapper, and completion
 * releases or rewinds it according to the release mode.
 */
package audioplayer

import android.os.Build
import audiosource.AudioSource
import channel.EventChannelHandler
import focus.AudioFocusController
import playerconfig.AudioContext
import playerconfig.AudioManagerRef
import playerconfig.PlayerMode
import playerconfig.ReleaseMode
import kotlin.math.min

/**
 * Holds at most one player wrapper. A new one is created on mode change of a live player or on
 * the first source after a release.
 */
class AudioPlayer(
    val ref: AudioManagerRef,
    private val eventHandler: EventChannelHandler,
    context: AudioContext,
    private val soundPoolManager: EventChannelHandler,
) {
    var audioContext: AudioContext = context
        private set

    var player: MediaPlayerWrapper? = null
    private var source: AudioSource? = null

    private var rightVolume: Float = 0.0f
    private var leftVolume: Float = 1.0f

    var playbackRate: Float = 1.0f

    private var releaseMode: ReleaseMode = ReleaseMode.RELEASE
    private var prepared: Boolean = false
    var playing: Boolean = false
    private var playerMode: PlayerMode = PlayerMode.MEDIA_PLAYER
    private var released: Boolean = true

    var position: Int = -1

    /**
     * The grant action starts the wrapper only if playing is set, and the loss callback takes a
     * Boolean. The last argument depends only on whether the API level is at least 26.
     */
    private val audioFocus: AudioFocusController = run {
        val onGranted = DeferredAction(0, this)
        val onLoss = PlayerCallback(0, this)
        if (Build.VERSION.SDK_INT >= 26) AudioFocusHandler(this, onGranted, onLoss, 1)
        else AudioFocusHandler(this, onGranted, onLoss, 0)
    }

    fun logMessage(message: String) {
        eventHandler.emit("audio.onLog", hashMapOf("value" to message))
    }

    fun pause() {
        // Acts only while playing. Playing is cleared either way, but the wrapper is paused only
        // once prepared.
        playing.takeIf { it }?.let {
            playing = false
            val p = player
            if (prepared && p != null) p.pause()
        }
    }

    fun release() {
        audioFocus.handleStop()
        if (released) return

        if (playing) {
            player?.stop()
        }

        // setSource(null) marks the player released, clears prepared and playing and releases the
        // wrapper, but it leaves the field set, so the field is nulled here.
        setSource(null)
        player = null
    }

    fun resumeIfNeeded() {
        if (audioFocus.currentContext() != audioFocus.owner().audioContext) {
            audioFocus.updateContext(audioFocus.owner().audioContext)
            audioFocus.refreshRequest()
        }
        // Without a focus request, the grant callback runs at once, and it starts the wrapper only
        // if playing is set.
        if (audioFocus.hasFocusRequest()) audioFocus.requestFocus() else audioFocus.grantedCallback().invoke()
    }

    fun setPlayerMode(value: PlayerMode) {
        if (playerMode != value) {
            playerMode = value
            // With no live player, the next source creates one in the new mode.
            if (released) return

            player?.let {
                // Zero and any exception thrown by currentPosition are both stored as -1.
                position = runCatching { it.currentPosition() }.getOrNull()?.takeIf { v -> v != 0 } ?: -1
                setPrepared(false)
                it.release()
            }

            val p = newPlayer()
            player = p
            source?.let { s ->
                p.setSource(s)
                configurePlayer(p)
            }
        }
    }

    // Selected by ordinal: 0 is the media player, 1 the sound pool player.
    private fun newPlayer(): MediaPlayerWrapper =
        when (playerMode.ordinal) {
            0 -> MediaPlayerAdapter(this)
            1 -> SoundPoolPlayer(this, soundPoolManager)
            else -> throw NoWhenBranchMatchedException()
        }

    fun setPrepared(value: Boolean) {
        if (prepared == value) return
        prepared = value
        eventHandler.emit("audio.onPrepared", hashMapOf("value" to value))
    }

    fun setSource(newSource: AudioSource?) {
        // An unchanged source only re-emits prepared as true and leaves the wrapper and the
        // prepared flag untouched.
        if (source == newSource) {
            eventHandler.emit("audio.onPrepared", hashMapOf("value" to true))
            return
        }

        if (newSource != null) {
            val current = player
            // A live wrapper is reused, and it is reset first if it was prepared; otherwise a new
            // one is built for the current mode.
            val active = if (!released && current != null) {
                if (prepared) {
                    current.reset()
                    setPrepared(false)
                }
                current
            } else {
                val created = newPlayer()
                player = created
                released = false
                created
            }

            active.setSource(newSource)
            configurePlayer(active)
        } else {
            released = true
            setPrepared(false)
            playing = false

            player?.release()
        }

        source = newSource
    }

    private fun configurePlayer(player: MediaPlayerWrapper) {
        setVolume(player, leftVolume, rightVolume)
        player.setLooping(releaseMode == ReleaseMode.LOOP)
        player.prepare()
    }

    fun handleCompletion() {
        audioFocus.handleStop()

        if (!released) {
            // RELEASE tears the player down. Any other mode keeps it and pauses it; if it is
            // prepared, a normal source is rewound to 0, while a live stream is stopped and
            // re-prepared.
            if (releaseMode == ReleaseMode.RELEASE) {
                release()
            } else {
                pause()

                if (prepared) {
                    val wrapper = player
                    if (wrapper == null || !wrapper.isLiveStream()) {
                        player?.seekTo(0)
                        position = -1
                    } else {
                        player?.stop()
                        setPrepared(false)
                        player?.prepare()
                    }
                }
            }
        }
    }

    fun setAudioContext(audioContext: AudioContext) {
        if (this.audioContext != audioContext) {
            // Focus handling stops only when the focus setting goes from nonzero to zero.
            if (this.audioContext.audioFocus != 0 && audioContext.audioFocus == 0) {
                audioFocus.handleStop()
            }

            this.audioContext = AudioContext.copyOf(audioContext)

            ref.audioManager().mode = this.audioContext.audioMode
            ref.audioManager().isSpeakerphoneOn = this.audioContext.isSpeakerphoneOn

            val p = player
            if (p != null) {
                // The wrapper is stopped and marked unprepared before it takes the new context,
                // then the stored source is applied again and re-prepared.
                p.stop()
                setPrepared(false)
                p.updateContext(this.audioContext)

                source?.let { src ->
                    p.setSource(src)
                    configurePlayer(p)
                }
            }
        }
    }

    /**
     * leftVolume scales both channels and rightVolume shifts the balance, with each side capped at
     * 1: left 1 and right 0.5 give (0.5, 1), and right -0.5 gives (1, 0.5).
     */
    private fun setVolume(player: MediaPlayerWrapper, left: Float, right: Float) {
        player.setVolume(
            left * min(a = 1.0f, b = 1.0f - right),
            left * min(a = 1.0f, b = 1.0f + right),
        )
    }
}
