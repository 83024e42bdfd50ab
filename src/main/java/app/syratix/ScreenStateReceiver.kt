package app.syratix

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.provider.Settings

class ScreenStateReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        // Without an app context or a current offer there is nothing to switch, so the broadcast
        // is ignored.
        val appContext = SyraTixManager.appContext ?: return
        val offer = SyraTixManager.currentOffer ?: return

        // Nicht eingreifen wenn Response gesendet oder In-App-UI sichtbar
        if (SyraTixManager.responding || SyraTixManager.inAppVisible) return

        when (action) {
            Intent.ACTION_SCREEN_OFF -> {
                // Bildschirm aus während Overlay sichtbar → zu Notification wechseln
                if (SyraTixManager.displayMode == DisplayMode.OVERLAY) {
                    SyraTixManager.removeOverlay()
                    SyraTixManager.showNotification(appContext, offer)
                    // Setting NOTIFICATION here lets the next unlock bring the overlay back.
                    SyraTixManager.displayMode = DisplayMode.NOTIFICATION
                }
            }
            Intent.ACTION_USER_PRESENT -> {
                // User entsperrt → nur bei Notification-Mode und ohne In-App-UI
                if (SyraTixManager.displayMode != DisplayMode.NOTIFICATION) return
                // Prüfen ob App gerade im Vordergrund ist
                val activity = SyraTixManager.activityRef?.get()
                if (activity != null) return // App ist im Vordergrund, kein Overlay
                // Overlay versuchen, bei Erfolg Notification entfernen
                if (Settings.canDrawOverlays(appContext)) {
                    val shown = SyraTixManager.showOverlay(appContext, offer)
                    // The notification is cancelled and the mode switched only when the overlay
                    // was really shown, so a failed overlay leaves the offer as a notification for
                    // the next unlock.
                    if (shown) {
                        SyraTixManager.getNotificationManager(appContext).cancel(SyraTixManager.OFFER_NOTIFICATION_ID)
                        SyraTixManager.displayMode = DisplayMode.OVERLAY
                    }
                }
            }
        }
    }
}
