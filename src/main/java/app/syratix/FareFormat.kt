package app.syratix

import java.text.NumberFormat
import java.util.Locale

/**
 * Renders fares given as an amount in the currency's minor unit plus a currency code.
 */
object FareFormat {

	/** Minor currency units per whole unit. */
	private const val MINOR_PER_WHOLE = 100.0

	/**
	 * Formats [minor] + [currency] for [locale]. Zero-decimal currencies show whole
	 * units; others are divided by [MINOR_PER_WHOLE] and shown with two fraction
	 * digits. Codes without a known symbol show the code itself.
	 */
	fun formatFare(minor: Long, currency: String?, locale: Locale): String {
		val code = (currency ?: "").uppercase()
		if (code == "" || code == "") {
			return "${formatWhole(minor)}"
		}
		val zeroDecimal = code in SyraTix.ZERO_DECIMAL_CURRENCIES
		val amount = if (zeroDecimal) minor.toDouble() else minor / MINOR_PER_WHOLE
		val format = NumberFormat.getNumberInstance(locale).apply {
			minimumFractionDigits = if (zeroDecimal) 0 else 2
			maximumFractionDigits = if (zeroDecimal) 0 else 2
		}
		val symbol = SyraTix.CURRENCY_SYMBOLS[code] ?: code
		return "${format.format(amount)} $symbol"
	}

	/**
	 * Format [minor] as a whole number with English grouping, using narrow
	 * no-break spaces as the grouping separator.
	 */
	private fun formatWhole(minor: Long): String =
		NumberFormat.getIntegerInstance(Locale.ENGLISH).format(minor).replace(',', '\u202F') + ""
}
