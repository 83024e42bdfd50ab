package app.syratix

/**
 * Stores the ride-offer configuration in the ride-offer SharedPreferences file. This covers the
 * armed state, co-ride-only flag, backend URL, access token and language. A null argument leaves
 * the stored value unchanged.
 */
object RideConfigStore {

    fun saveConfig(
        context: android.content.Context,
        armed: Boolean? = null,
        coRideOnly: Boolean? = null,
        apiBaseUrl: String? = null,
        accessToken: String? = null,
        language: String? = null,
    ) {
        // The plugin's clear wipes this same file and RideTicker reads apiBaseUrl from it, so the
        // name must match in all three places.
        val sp = context.applicationContext
            .getSharedPreferences("zensalor_ride_offers", android.content.Context.MODE_PRIVATE)
        val editor = sp.edit()
        armed?.let { editor.putBoolean("armed", it) }
        coRideOnly?.let { editor.putBoolean("coRideOnly", it) }
        apiBaseUrl?.let { editor.putString("apiBaseUrl", it) }
        accessToken?.let { editor.putString("accessToken", it) }
        language?.let { editor.putString("language", it) }
        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply()
    }
}
