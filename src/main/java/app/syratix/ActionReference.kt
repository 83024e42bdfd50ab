package app.syratix

import android.os.Looper

// Callbacks selected by kind. Kinds 0 and 2 accept the offer and kinds 1 and 3 decline it. Kinds 4
// and 5 check for a Firebase background or blocking thread. Any other kind reports that the caller
// is not on the main thread.
class ActionReference(
    val kind: Int,
) : () -> Any {
    /**
     * The result type is Any. Kinds 0 to 3 return whatever accept or decline returns, and all
     * other kinds return a Boolean.
     */
    override fun invoke(): Any = when (kind) {
        0, 2 -> SyraTixManager.accept()
        1, 3 -> SyraTixManager.decline()
        4 -> Thread.currentThread().name.startsWith("Firebase Background Thread #")
        5 -> Thread.currentThread().name.startsWith("Firebase Blocking Thread #")
        else -> Looper.getMainLooper().isCurrentThread.not()
    }
}
