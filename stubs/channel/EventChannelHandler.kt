// Stand-in for the audioplayers plugin's event handler (channel.EventChannelHandler): sends a
// player's events to Dart over an EventChannel; as the sound-pool manager it also holds the
// SoundPool that SoundPoolPlayer plays through.
package channel

import android.media.SoundPool
import io.flutter.plugin.common.EventChannel

class EventChannelHandler(channel: EventChannel) : EventChannel.StreamHandler {
	private var sink: EventChannel.EventSink? = null

	/** What runs when a sound has loaded, by sound id. */
	val onLoaded = HashMap<Int, () -> Unit>()

	/** The pool the low-latency players load their sounds into, made when first needed. */
	val soundPool: SoundPool by lazy {
		SoundPool.Builder().setMaxStreams(32).build().apply {
			setOnLoadCompleteListener { _, id, status -> if (status == 0) onLoaded.remove(id)?.invoke() }
		}
	}

	init {
		channel.setStreamHandler(this)
	}

	override fun onListen(arguments: Any?, events: EventChannel.EventSink) {
		sink = events
	}

	override fun onCancel(arguments: Any?) {
		sink = null
	}

	/** Sends [args] with the event's name under "event"; nothing is sent while Dart is not listening. */
	fun emit(event: String, args: HashMap<String, Any>) {
		sink?.success(HashMap(args).apply { put("event", event) })
	}
}
