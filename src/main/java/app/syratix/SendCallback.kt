package app.syratix

import org.json.JSONObject

/**
 * Kind 1 handles the ride status polled for [offer]: once the backend no longer offers the ride,
 * the offer is closed as "gone". A failed fetch (null) changes nothing.
 */
class SendCallback(
    val kind: Int,
    val offer: SyraTix,
) : (String?) -> Unit {
    override fun invoke(body: String?) {
        val status = body?.let { runCatching { JSONObject(it).optString("status") }.getOrNull() } ?: return
        // Only the offer that was polled is closed, and not while an answer is being sent.
        if (status != "OFFERED" && SyraTixManager.currentOffer === offer && !SyraTixManager.responding) {
            SyraTixManager.close("gone")
        }
    }
}
