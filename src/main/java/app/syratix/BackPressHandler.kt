package app.syratix

import android.window.OnBackInvokedCallback

/**
 * Swallows back on the full-screen offer card: the driver answers with Accept or Decline.
 */
class BackPressHandler : OnBackInvokedCallback {
    override fun onBackInvoked() {
        // Intentionally empty.
    }
}
