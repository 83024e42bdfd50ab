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

    /** A player wrapper that logs its calls ("setVolume 0.5 1.0") into [calls]. */
    private fun recorder(position: Int = 0, live: Boolean = false) =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MediaPlayerWrapper::class.java)) { _, m, args ->
            calls += (listOf(m.name) + args.orEmpty()).joinToString(" ")
            if (m.name == "currentPosition") position else live
        } as MediaPlayerWrapper

    /** A player whose first source made a MediaPlayer; [wrapper], if given, then replaces it. */
    private fun player(context: AudioContext = AudioContext(0, 0, false), wrapper: MediaPlayerWrapper? = null): AudioPlayer {
        val messenger = BinaryMessenger()
        val handler = EventChannelHandler(EventChannel(messenger, "events"))
        messenger.listen("events", null, object : EventChannel.EventSink {
            override fun success(event: Any?) { events += event }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {}
            override fun endOfStream() {}
        })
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
    fun newSourceReusesThePlayerAndPreparesLast() {
        val wrapper = recorder()
        val ap = player(wrapper = wrapper)
        ap.setSource(AudioSource("b"))
        ap.set("prepared", true)
        ap.set("releaseMode", ReleaseMode.LOOP)
        ap.set("rightVolume", 0.5f)
        ap.setSource(AudioSource("c"))
        assertSame(wrapper, ap.player)
        assertEquals(listOf("setSource AudioSource(url=b)", "setVolume 1.0 1.0", "setLooping false", "prepare", "reset",
            "setSource AudioSource(url=c)", "setVolume 0.5 1.0", "setLooping true", "prepare"), calls)
        assertEquals(prepared(false), events.last())
    }

    @Test
    fun pausesAndResumesWithAudioFocus() {
        player(wrapper = recorder()).apply { playing = true }.resumeIfNeeded()
        assertEquals(listOf("start"), calls)
        calls.clear()

        val ap = player(AudioContext(1, 0, false), recorder())
        ap.set("prepared", true)
        ap.playing = true
        PlayerCallback(0, ap)(true)
        ap.resumeIfNeeded()
        assertEquals(listOf("pause"), calls)
        ap.focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        ap.focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS)
        assertFalse(ap.playing)
        DeferredAction(0, ap)()
        assertEquals(listOf("pause", "start", "pause"), calls)
    }

    @Test
    fun playerModeSwitchKeepsThePosition() {
        val ap = player(wrapper = recorder(position = 1234))
        ap.setPlayerMode(PlayerMode.LOW_LATENCY)
        assertEquals(1234, ap.position)
        assertEquals(listOf("currentPosition", "release"), calls)
        assertTrue(ap.player is SoundPoolPlayer)
    }

    @Test
    fun audioContextReloadsAndDropsFocusOnlyWhenLeavingFocus() {
        val ap = player(AudioContext(1, 0, false), recorder())
        ap.playing = true
        ap.resumeIfNeeded()
        ap.setAudioContext(AudioContext(2, AudioManager.MODE_IN_COMMUNICATION, true))
        assertTrue(ap.focus.focusRequested)
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, app.getSystemService(AudioManager::class.java).mode)
        assertEquals(listOf("stop", "updateContext", "setSource", "setVolume", "setLooping", "prepare"), calls.map { it.substringBefore(' ') })
        ap.setAudioContext(AudioContext(0, AudioManager.MODE_NORMAL, false))
        assertFalse(ap.focus.focusRequested)
    }

    @Test
    fun completionReleasesRewindsOrPreparesALiveStreamAgain() {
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
            assertFalse(p.playing)
            assertEquals(listOf("pause", "isLiveStream") + if (live) listOf("stop", "prepare") else listOf("seekTo 0"), calls)
        }
    }
}
