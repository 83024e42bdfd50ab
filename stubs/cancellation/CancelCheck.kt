// Stand-in for the credentials provider's cancellation check (cancellation.CancelCheck).
package cancellation

import android.os.CancellationSignal

class CancelCheck {
	companion object {
		/** True only for a signal that has been cancelled; a null signal is not. */
		@JvmStatic
		fun isCancelled(signal: CancellationSignal?): Boolean = signal?.isCanceled == true
	}
}
