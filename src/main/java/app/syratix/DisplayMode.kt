package app.syratix

/** Where the live ride offer is shown. */
enum class DisplayMode {
    /** The offer notification, with its full-screen card. */
    NOTIFICATION,

    /** The card drawn over other apps. */
    OVERLAY,

    /** The app is in front and its own sheet shows the offer. */
    IN_APP,
}
