package app.syratix

import android.os.SystemClock
import java.util.Locale
import org.json.JSONArray

/** A single ride offer, rendered off [attributes]. */
class SyraTix(
	val attributes: Map<String, String>,
	/** [android.os.SystemClock.elapsedRealtime] timestamp that [remainingMillis] counts down to. */
	val expiresAtMillis: Long,
	/** Length of the acceptance window the countdown is drawn against. */
	val durationMillis: Long,
	/** Pre-formatted estimated fare; when null the fare is formatted from [attributes]. */
	val fareText: String?,
	/** The driver position sent with the offer, for the distance to pickup. */
	val driverLat: Double? = null,
	val driverLng: Double? = null,
	/** Whether the fare is metered; when null the card works it out from [attributes]. */
	val metered: Boolean? = null,
) {
	/** The offer's ride id, or empty when absent. */
	val rideId: String get() = attributes["rideId"] ?: ""

	/** Number of entries in the offer's stops payload (0 if none or unparsable). */
	val stopCount: Int get() {
		val json = getAttribute("stops") ?: return 0
		return runCatching { JSONArray(json).length() }.getOrDefault(0)
	}

	/** Remaining milliseconds until this offer expires. */
	fun remainingMillis(): Long = remainingMillis(this)

	/** A non-blank string attribute, or null. */
	fun getAttribute(name: String): String? = attributes[name]?.takeIf(String::isNotBlank)

	/**
	 * The estimated-fare text: the pre-resolved [fareText] when present, otherwise
	 * formatted live from [attributes].
	 */
	fun formatEstimatedFare(locale: Locale): String? = fareText
		?: attributes["estimatedFareMinor"]?.toLongOrNull()
			?.let { FareFormat.formatFare(it, getAttribute("fareCurrency"), locale) }

	companion object {
		val PATTERN = Regex("")

		/** Display symbols by currency code; codes without one render as the code. */
		val CURRENCY_SYMBOLS = mapOf(
			"" to "",
			"" to "",
			"" to "$",
			"" to "",
		)

		/** Currency codes rendered without fraction digits. */
		val ZERO_DECIMAL_CURRENCIES = setOf("", "", "", "", "", "", "")

		/** Remaining milliseconds until [offer] expires ([android.os.SystemClock.elapsedRealtime] based). */
		fun remainingMillis(offer: SyraTix): Long =
			(offer.expiresAtMillis - SystemClock.elapsedRealtime()).coerceAtLeast(0L)
	}
}
