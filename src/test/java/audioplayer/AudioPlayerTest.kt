/*
 * Exercises AudioPlayer under Robolectric with shadowed MediaPlayer, AudioManager and SoundPool.
 * Each test builds a player whose sources are registered with the shadow as 1 s media. The player
 * is then prepared by idling the main looper, and its prepared events reach the events list
 * through the handler's sink. The tests cover play, pause and completion; audio focus requests and
 * their loss; changes of audio context; and switching between media player and sound pool modes,
 * also after release.
 */
package audioplayer

import android.media.AudioManager
import android.os.Looper
import audiosource.AudioSource
import channel.EventChannelHandler
import io.flutter.plugin.common.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.State
import org.robolectric.shadows.util.DataSource
import playerconfig.*
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AudioPlayerTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Taken from the application, so its shadow can be inspected for focus requests, mode and
     * speakerphone state.
     */
    private val audioManager = AudioManagerRef(app).audioManager()
    private val events = ArrayList<Any?>()

    /**
     * onListen runs at construction, so the sink is attached before any player sends events.
     */
    private val handler = EventChannelHandler(EventChannel(BinaryMessenger(), "events")).apply {
        onListen(null, object : EventChannel.EventSink {
            override fun success(event: Any?) { events += event }
        })
    }

    /**
     * Shadowed media callbacks run only when the main looper is idled.
     */
    private fun idle() = Shadows.shadowOf(Looper.getMainLooper()).idle()

    /** A player with source "a" (1 s long), prepared. */
    private fun player(context: AudioContext = AudioContext(0, 0, false)): AudioPlayer {
        // Both sources are registered as 1000 ms media, so tests can switch from a to b and play
        // either one to its end.
        for (url in listOf("a", "b")) ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(1000, 0))
        return AudioPlayer(AudioManagerRef(app), handler, context, handler).apply { setSource(AudioSource("a")); idle() }
    }

    /**
     * Reads the shadow of the adapter's current MediaPlayer, so it applies only while the player
     * is a MediaPlayerAdapter.
     */
    private val AudioPlayer.media get() = Shadows.shadowOf((player as MediaPlayerAdapter).mediaPlayer)
    private fun prepared(value: Boolean) = mapOf("event" to "audio.onPrepared", "value" to value)

    @Test
    fun preparesPlaysPausesAndCompletes() {
        val ap = player()
        val media = (ap.player as MediaPlayerAdapter).mediaPlayer
        // Preparing the first source sends exactly one prepared(true).
        assertEquals(listOf(prepared(true)), events)
        assertEquals(listOf(1f, 1f, false), listOf(ap.media.leftVolume, ap.media.rightVolume, media.isLooping))
        ap.playing = true
        ap.resumeIfNeeded()
        assertEquals(State.STARTED, ap.media.state)
        ap.pause()
        assertEquals(listOf(State.PAUSED, false), listOf(ap.media.state, ap.playing))
        // Changing the source keeps the same MediaPlayer and sends prepared(false) before the new
        // prepared(true).
        ap.setSource(AudioSource("b"))
        idle()
        assertSame(media, (ap.player as MediaPlayerAdapter).mediaPlayer)
        assertEquals(listOf(prepared(true), prepared(false), prepared(true)), events)
        ap.playing = true
        ap.resumeIfNeeded()
        // Idling 2 s runs past the 1 s media; on completion the MediaPlayer is released to END and
        // the player field is cleared.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(State.END, Shadows.shadowOf(media).state)
        assertNull(ap.player)
    }

    @Test
    fun playsOnlyWithFocusAndPausesOnItsLoss() {
        val ap = player(AudioContext(AudioManager.AUDIOFOCUS_GAIN, 0, false))
        val focus = Shadows.shadowOf(audioManager)
        // The first focus request is refused, so resumeIfNeeded leaves the media prepared and not
        // started.
        focus.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED)
        ap.playing = true
        ap.resumeIfNeeded()
        assertEquals(State.PREPARED, ap.media.state)
        focus.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
        ap.resumeIfNeeded()
        // The granted request uses the context's focus hint, AUDIOFOCUS_GAIN.
        assertEquals(listOf(State.STARTED, AudioManager.AUDIOFOCUS_GAIN), listOf(ap.media.state, focus.lastAudioFocusRequest.durationHint))
        val listener = focus.lastAudioFocusRequest.listener
        // A transient loss pauses but keeps playing true, so the later gain resumes; a full loss
        // pauses and clears playing.
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
        assertEquals(listOf(State.PAUSED, true), listOf(ap.media.state, ap.playing))
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        assertEquals(State.STARTED, ap.media.state)
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS)
        assertEquals(listOf(State.PAUSED, false), listOf(ap.media.state, ap.playing))
        // Release abandons the same focus request that was granted.
        ap.release()
        assertSame(focus.lastAudioFocusRequest.audioFocusRequest, focus.lastAbandonedAudioFocusRequest)
    }

    @Test
    fun contextChangeReloadsAndDropsFocus() {
        val ap = player(AudioContext(AudioManager.AUDIOFOCUS_GAIN, 0, false))
        ap.playing = true
        ap.resumeIfNeeded()
        // The new context sets the mode and speakerphone on the AudioManager at once and reloads
        // the source, which gives prepared(false) then prepared(true) once idled.
        ap.setAudioContext(AudioContext(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, AudioManager.MODE_IN_COMMUNICATION, true))
        assertEquals(listOf(AudioManager.MODE_IN_COMMUNICATION, true), listOf(audioManager.mode, audioManager.isSpeakerphoneOn))
        idle()
        assertEquals(listOf(prepared(true), prepared(false), prepared(true)), events)
        ap.resumeIfNeeded()
        val focus = Shadows.shadowOf(audioManager)
        // The next focus request uses the new context's transient hint.
        assertEquals(listOf(State.STARTED, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT), listOf(ap.media.state, focus.lastAudioFocusRequest.durationHint))
        // A context whose focus hint is 0 abandons the request held so far.
        ap.setAudioContext(AudioContext(0, AudioManager.MODE_NORMAL, false))
        assertSame(focus.lastAudioFocusRequest.audioFocusRequest, focus.lastAbandonedAudioFocusRequest)
    }

    @Test
    fun modeSwitchKeepsThePositionAndPreparesTheSoundPool() {
        val ap = player()
        ap.playing = true
        ap.resumeIfNeeded()
        // 300 ms of playback puts the position at 300, which the mode switch carries over.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val media = ap.media
        // Switching to low latency releases the old MediaPlayer to END and replaces it with a
        // SoundPoolPlayer.
        ap.setPlayerMode(PlayerMode.LOW_LATENCY)
        assertEquals(listOf(300, State.END), listOf(ap.position, media.state))
        assertTrue(ap.player is SoundPoolPlayer)
        // The sound pool player reports prepared only once the shadow marks the path as loaded.
        Shadows.shadowOf(handler.soundPool).notifyPathLoaded("a", true)
        assertEquals(listOf(prepared(true), prepared(false), prepared(true)), events)
    }

    @Test
    fun modeSwitchAfterReleaseLeavesNoPlayerUnreleased() {
        val ap = player().apply { release() }
        // After release and two mode switches, the assertion below requires any earlier
        // MediaPlayer to be absent, still current or released once a source is set.
        ap.setPlayerMode(PlayerMode.LOW_LATENCY)
        ap.setPlayerMode(PlayerMode.MEDIA_PLAYER)
        val early = ap.player as MediaPlayerAdapter?
        ap.setSource(AudioSource("a"))
        assertTrue(early == null || early === ap.player || Shadows.shadowOf(early.mediaPlayer).state == State.END)
    }
}
