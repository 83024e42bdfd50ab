// Stand-in for the audioplayers plugin's handle on the system audio service (playerconfig.AudioManagerRef).
package playerconfig

import android.content.Context
import android.media.AudioManager

class AudioManagerRef(private val context: Context) {
	fun audioManager(): AudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
}
