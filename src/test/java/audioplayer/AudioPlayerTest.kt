package audioplayer

import android.media.AudioManager
import audiosource.AudioSource
import channel.EventChannelHandler
import io.flutter.plugin.common.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import playerconfig.*
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class AudioPlayerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val events = ArrayList<Any?>()
    private val calls = ArrayList<String>()

    /** Logs calls into [calls]. */
    private fun recorder(position: Int = 0, live: Boolean = false) =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MediaPlayerWrapper::class.java)) { _, m, args ->
            calls += (listOf(m.name) + args.orEmpty()).joinToString(" ")
            if (m.name == "currentPosition") position else live
        } as MediaPlayerWrapper

    private val handler = EventChannelHandler(EventChannel(BinaryMessenger(), "events")).apply {
        onListen(null, object : EventChannel.EventSink {
            override fun success(event: Any?) { events += event }
        })
    }

    private fun player(context: AudioContext = AudioContext(0, 0, false), wrapper: MediaPlayerWrapper? = null): AudioPlayer {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("a"), ShadowMediaPlayer.MediaInfo(1000, 0))
        return AudioPlayer(AudioManagerRef(app), handler, context, handler).apply {
            setSource(AudioSource("a"))
            if (wrapper != null) player = wrapper
        }
    }

    private fun AudioPlayer.field(name: String) = javaClass.getDeclaredField(name).apply { isAccessible = true }

    /** Sets state no public call changes: release mode, balance, prepared. */
    private fun AudioPlayer.set(name: String, value: Any) = field(name).set(this, value)
    private val AudioPlayer.focus get() = field("audioFocus").get(this) as AudioFocusHandler
    private fun prepared(value: Boolean) = mapOf("event" to "audio.onPrepared", "value" to value)

    @Test
    fun playsASourceThroughMediaPlayer() {
        val ap = player()
        val media = (ap.player as MediaPlayerAdapter).mediaPlayer
        val shadow = Shadows.shadowOf(media)
        assertEquals(listOf(ShadowMediaPlayer.State.PREPARED, 1f, 1f, false),
            listOf(shadow.state, shadow.leftVolume, shadow.rightVolume, media.isLooping))
        ap.setSource(AudioSource("a"))
        assertEquals(listOf(prepared(true)), events)
        ap.playing = true
        ap.release()
        assertEquals(ShadowMediaPlayer.State.END, shadow.state)
        assertNull(ap.player)
    }

    @Test
    fun reusesThePlayerAndModeSwitchKeepsPosition() {
        val wrapper = recorder(position = 1234)
        val ap = player(wrapper = wrapper)
        ap.set("prepared", true)
        ap.set("releaseMode", ReleaseMode.LOOP)
        ap.set("rightVolume", 0.5f)
        ap.setSource(AudioSource("b"))
        assertSame(wrapper, ap.player)
        assertEquals(listOf("reset", "setSource AudioSource(url=b)", "setVolume 0.5 1.0", "setLooping true", "prepare"), calls)
        assertEquals(prepared(false), events.last())
        ap.setPlayerMode(PlayerMode.LOW_LATENCY)
        assertEquals(listOf(1234, "release"), listOf(ap.position, calls.last()))
        assertTrue(ap.player is SoundPoolPlayer)
    }

    @Test
    fun pausesAndResumesWithAudioFocus() {
        val ap = player(AudioContext(1, 0, false), recorder())
        ap.set("prepared", true)
        ap.playing = true
        PlayerCallback(0, ap)(true)
        ap.resumeIfNeeded()
        ap.focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        ap.focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS)
        assertFalse(ap.playing)
        DeferredAction(0, ap)()
        assertEquals(listOf("pause", "start", "pause"), calls)
    }

    @Test
    fun contextChangeReloadsAndDropsFocus() {
        val ap = player(AudioContext(1, 0, false), recorder())
        ap.playing = true
        ap.resumeIfNeeded()
        ap.setAudioContext(AudioContext(2, AudioManager.MODE_IN_COMMUNICATION, true))
        assertTrue(ap.focus.focusRequested)
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, AudioManagerRef(app).audioManager().mode)
        assertEquals("stop updateContext setSource setVolume setLooping prepare", calls.joinToString(" ") { it.substringBefore(' ') })
        ap.setAudioContext(AudioContext(0, AudioManager.MODE_NORMAL, false))
        assertFalse(ap.focus.focusRequested)
    }

    @Test
    fun completionReleasesRewindsOrReprepares() {
        val ap = player(wrapper = recorder())
        ap.handleCompletion()
        assertEquals(listOf("release"), calls)
        assertNull(ap.player)
        for (live in listOf(false, true)) {
            calls.clear()
            val p = player(wrapper = recorder(live = live))
            p.set("releaseMode", ReleaseMode.LOOP)
            p.set("prepared", true)
            p.playing = true
            p.handleCompletion()
            assertEquals(listOf("pause", "isLiveStream") + if (live) listOf("stop", "prepare") else listOf("seekTo 0"), calls)
        }
    }
}
