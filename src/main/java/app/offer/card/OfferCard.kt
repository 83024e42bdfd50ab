/*
 * Builds a ride offer card from a layout and fills it from a SyraTix offer's attributes. The first
 * constructor inflates the card, stores its child views in untyped fields and wires the two
 * buttons to the caller's callbacks. bindOffer then sets the fare, fee, pool, product, feature,
 * address and rating slots and ends by calling updateTimer, which can also be called alone to
 * refresh the countdown. showMessage and setDistance update single slots. The second constructor
 * stores notification values from a PushMessage in the same fields instead of views, so the casts
 * in every method work only on cards built by the first constructor.
 */
package app.offer.card

import android.net.Uri
import android.text.TextUtils
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.syratix.FareFormat
import app.syratix.SyraTix
import com.zensalor.zensalor_mobile_driver.R
import push.PushMessage
import java.io.Serializable
import java.text.DateFormat
import java.text.NumberFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

/**
 * Inflates and drives the ride offer card. The same slots can also be filled from the
 * notification part of a push message.
 */
class OfferCard {  
	/**
	 * These fields are typed Any? so that both constructors can store different kinds of values in
	 * them; each method casts a field to the view type it needs.
	 */
	@JvmField val context: Any?
	@JvmField val rootView: Any?
	@JvmField val locale: Serializable?
	@JvmField val timerText: Any?
	@JvmField val progressBar: Any?
	@JvmField val cashBadge: Any?
	@JvmField val fareText: Any?
	@JvmField val productNameText: Any?
	@JvmField val featuresText: Any?
	@JvmField val destinationText: Any?
	@JvmField val pickupText: Any?
	@JvmField val color: Any?
	@JvmField val feeText: Any?
	@JvmField val channelId: Any?
	@JvmField val ratingText: Any?
	@JvmField val link: Any?
	@JvmField val declineButton: Any?
	@JvmField val acceptButton: Any?
	constructor(ctx: ContextThemeWrapper, layout: FrameLayout?, onAccept: () -> Any?, onDecline: () -> Any?) {  
		context = ctx  
		// Passing false keeps the inflated view detached, so layout only supplies layout params
		// and the caller must add rootView itself.
		val view = LayoutInflater.from(ctx).inflate(R.layout.item_ride_offer_card, layout, false)  
		rootView = view  
		timerText = view.findViewById<TextView>(R.id.card_timer_text)  
		progressBar = view.findViewById<ProgressBar>(R.id.card_progress_bar)  
		cashBadge = view.findViewById<TextView>(R.id.card_cash_badge)  
		fareText = view.findViewById<TextView>(R.id.card_fare_text)  
		productNameText = view.findViewById<TextView>(R.id.card_product_name_text)  
		featuresText = view.findViewById<TextView>(R.id.card_features_text)  
		destinationText = view.findViewById<TextView>(R.id.card_destination_text)  
		pickupText = view.findViewById<TextView>(R.id.card_pickup_text)  
		// The card_destination view is stored in color and later shows the pooled-ride badge.
		color = view.findViewById<TextView>(R.id.card_destination)  
		feeText = view.findViewById<TextView>(R.id.card_fee_text)  
		// The card_distance_text view is stored in channelId and is written only by setDistance.
		channelId = view.findViewById<TextView>(R.id.card_distance_text)  
		ratingText = view.findViewById<TextView>(R.id.card_rating_text)  
		// The card_instructions view is stored in link and is driven by showMessage.
		link = view.findViewById<TextView>(R.id.card_instructions)  
		declineButton = view.findViewById<Button>(R.id.card_decline_button)  
		acceptButton = view.findViewById<Button>(R.id.card_accept_button)  
		// The first configured locale is read once here, so all later formatting uses it even if
		// the configuration changes.
		locale = ctx.getResources().getConfiguration().getLocales().get(0)  
		(declineButton as Button).setOnClickListener({  
			onDecline()  
		})  
		(acceptButton as Button).setOnClickListener({  
			onAccept()  
		})  
	}  
	fun bindOffer(offer: SyraTix) {  
		val context = this.context as ContextThemeWrapper
		val locale = this.locale as Locale
		val fareText = this.fareText as TextView
		val cashBadge = this.cashBadge as TextView
		val feeText = this.feeText as TextView
		val color = this.color as TextView
		val productNameText = this.productNameText as TextView
		val featuresText = this.featuresText as TextView
		val pickupText = this.pickupText as TextView
		val destinationText = this.destinationText as TextView
		val ratingText = this.ratingText as TextView
		val attributes = offer.attributes
		// metered is taken from offer.metered when that is non-null. Otherwise fareMode FIXED or
		// ESTIMATED gives false and METERED gives true. Any other mode counts as metered when
		// there is a voiceNoteUrl, or when fixedFare is not "true" and estimatedFareMinor does not
		// parse as a Long. For example, with no fareMode and estimatedFareMinor "1250", the offer
		// is not metered.
		val estimated: String?
		val rating: Double?
		val metered: Boolean = offer.metered
			?: when (offer.getAttribute("fareMode")?.uppercase()) {
				"FIXED" -> false
				"ESTIMATED" -> false
				"METERED" -> true
				else -> offer.getAttribute("voiceNoteUrl") != null
					|| (attributes["fixedFare"] != "true"
					&& attributes["estimatedFareMinor"]?.toLongOrNull() == null)
			}
		// estimated is null for metered offers and whenever formatEstimatedFare yields null; the
		// cash, fee and fixed-price logic below all depend on it.
		estimated = if (metered) null else offer.formatEstimatedFare(locale)
		val fare: String = if (metered) context.getString(R.string.label_fare_meter)
			else estimated ?: context.getString(R.string.label_fixed_fare)
		fareText.setText(fare)
		// The fare text is shown only for a metered offer or when an estimate exists.
		fareText.setVisibility(if (metered || estimated != null) VISIBLE else GONE)
		fareText.setTextSize(if (metered) 24f else 30f)
		// The cash badge needs both a CASH payment method and an estimate, so a metered cash offer
		// shows no badge.
		val cash: Boolean = attributes["paymentMethod"] == "CASH" && estimated != null
		cashBadge.setVisibility(if (cash) VISIBLE else GONE)
		val params = fareText.getLayoutParams()
		if (params is ViewGroup.MarginLayoutParams) {  
			val dp: Float = context.getResources().getDisplayMetrics().density
			// The margin is converted from dp to pixels; at density 2.0 it is 4 px with the badge
			// and 24 px without it.
			params.topMargin = ((if (cash) 2 else 12) * dp).toInt()
			fareText.setLayoutParams(params)
		}
		// A fee line is built only for cash or metered offers; otherwise the fee text is hidden.
		val feeLine: String? = if (cash || metered) {  
			val now: Long = System.currentTimeMillis()
			// ISO-8601 timestamp; UTC unless a zone offset is given
			val iso: String? = offer.getAttribute("feeFreeUntil")
			val feeFreeUntil: Long? = if (iso != null) {  
				// A value that does not match SyraTix.PATTERN is treated as absent, and the code
				// falls through to the service-fee branch.
				val match = SyraTix.PATTERN.matchEntire(iso.trim())
				if (match != null) {  
					val (year, month, day, hour, minute, second, fraction, zone) = match.destructured
					try {  
						val calendar: Calendar = GregorianCalendar(TimeZone.getTimeZone("UTC"))
						// clear() resets every field, including milliseconds, so only the parsed
						// parts count. The month is zero-based in Calendar, hence the minus one.
						calendar.clear()
						calendar.set(year.toInt(), month.toInt() - 1, day.toInt(),
							hour.toInt(), minute.toInt(), second.toInt())
						var millis: Long = calendar.getTimeInMillis()
						if (fraction.length > 0) {  
							// The fraction is padded and cut to milliseconds: "5" becomes 500 ms
							// and "123456" becomes 123 ms.
							millis += (fraction + "000").substring(0, 3).toLong()
						}  
						if (zone.length > 0 && zone != "Z") {  
							val sign = if (zone[0] == '-') -1 else 1
							val parts = zone.substring(1).split(':')
							val hours = parts[0].toInt() * 60
							val minutes = parts.getOrNull(1)?.toInt() ?: 0
							// The offset is subtracted to reach UTC. For "+02:00", 120 minutes
							// (7,200,000 ms) are removed, so 10:00+02:00 becomes 08:00 UTC.
							millis -= (hours + minutes) * sign * 60000L
						}  
						millis
					} catch (e: Exception) {  
						null  
					}  
				} else {  
					null  
				}  
			} else {  
				null  
			}  
			// Only a date still in the future produces the no-fee line, which shows a zero amount
			// in fareCurrency and the date in MEDIUM style for the card's locale.
			if (feeFreeUntil != null && feeFreeUntil > now) {  
				context.getString(R.string.label_no_fee_until,
						FareFormat.formatFare(0L, offer.getAttribute("fareCurrency"), locale),
						DateFormat.getDateInstance(DateFormat.MEDIUM,
						locale).format(Date(feeFreeUntil)))
			} else {  
				// serviceFeeMinor is read in minor units; a missing or unparsable value leaves no
				// fee line.
				val fee: Long? = attributes["serviceFeeMinor"]?.toLongOrNull()
				if (fee != null) {  
					context.getString(R.string.label_fee_deducted,
						FareFormat.formatFare(fee, offer.getAttribute("fareCurrency"), locale))
				} else {  
					null  
				}  
			}  
		} else {  
			null  
		}  
		// Setting an empty string clears text left over from an earlier bind of the same card.
		feeText.setText(feeLine ?: "")  
		feeText.setVisibility(if (feeLine != null) VISIBLE else GONE)  
		val pooled: Boolean = attributes["sharedWithCurrentTrip"] == "true"
		if (pooled) {  
			val seats: Int? = attributes["seatsFree"]?.toIntOrNull()
			val poolText = StringBuilder(context.getString(R.string.ride_pooled_badge))
			// A seat count below zero or one that does not parse is left out of the badge; the
			// count is passed both as the plural quantity and as the format argument.
			if (seats != null && seats >= 0) {  
				poolText.append(" · ").append(context.getResources()
					.getQuantityString(R.plurals.seats_free, seats, seats))
			}  
			color.setText(poolText.toString())  
			color.setVisibility(VISIBLE)  
		} else {  
			color.setVisibility(GONE)  
		}  
		val product: String? = offer.getAttribute("productName")
		productNameText.setText(product ?: "")  
		productNameText.setVisibility(if (offer.getAttribute("productName") != null) VISIBLE else GONE)  
		// Chips are added in a fixed order (priority, fixed price, cash, extra stops) and joined
		// into one line with middle dots. The fixed-price chip also needs an estimate.
		val features = mutableListOf<String>()  
		if (attributes["priority"] == "true") {  
			features.add(context.getString(R.string.feature_priority))  
		}  
		if (attributes["fixedFare"] == "true" && estimated != null) {  
			features.add(context.getString(R.string.feature_fixed_price))  
		}  
		if (attributes["paymentMethod"] == "CASH") {  
			features.add(context.getString(R.string.feature_cash_payment))  
		}  
		if (offer.stopCount > 0) {  
			features.add(context.getResources().getQuantityString(R.plurals.offer_extra_stops, offer.stopCount, offer.stopCount))
		}  
		val chips: List<String> = features.toList()  
		featuresText.setText(chips.joinToString(" · "))  
		featuresText.setVisibility(if (chips.isEmpty()) GONE else VISIBLE)  
		pickupText.setText(offer.getAttribute("pickupAddress") ?: context.getString(R.string.label_pickup))
		// The destination falls back to a hidden label when a voice note exists and to a
		// known-later label otherwise.
		val destination: String? = if (offer.getAttribute("destinationAddress") != null)
			offer.getAttribute("destinationAddress")
		else if (offer.getAttribute("voiceNoteUrl") != null)
			context.getString(R.string.destination_hidden)
		else
			context.getString(R.string.destination_known_later)
		destinationText.setText(destination)
		rating = attributes["riderRating"]?.toDoubleOrNull()
		// A rating that is missing, unparsable, zero or negative hides the slot. Otherwise it is
		// shown with exactly one decimal, so 4.87 becomes 4.9 in the locale's format.
		if (rating != null && rating > 0.0) {  
			val rated = NumberFormat.getNumberInstance(locale)
			rated.setMaximumFractionDigits(1)
			rated.setMinimumFractionDigits(1)
			ratingText.setText(context.getString(R.string.card_rider_rating, rated.format(rating)))
			ratingText.setVisibility(VISIBLE)  
		} else {  
			ratingText.setVisibility(GONE)  
		}  
		// Refreshes the countdown so a freshly bound card shows the current time left.
		updateTimer(offer)  
	}  
	fun updateTimer(offer: SyraTix) {  
		val remaining: Long = SyraTix.remainingMillis(offer)
		val timerText = this.timerText as TextView
		val context = this.context as ContextThemeWrapper
		// Seconds are rounded up: 1,500 ms shows 2 and 1 ms shows 1.
		timerText.setText(context.getString(R.string.offer_remaining_seconds, ((remaining + 999) / 1000).toInt()))
		val progressBar = this.progressBar as ProgressBar
		// Progress is on a 0–1000 scale and capped at 1000. It is 0 when durationMillis is not
		// positive, which also avoids dividing by zero.
		progressBar.setProgress(if (offer.durationMillis <= 0) 0
			else ((remaining * 1000) / offer.durationMillis).toInt().coerceAtMost(1000))  
	}  
	fun showMessage(message: String?, isError: Boolean) {  
		val acceptButton = this.acceptButton as Button
		val link = this.link as TextView
		// Both buttons stay enabled when there is no message or the message is an error; a
		// non-error message disables them and dims only the accept button.
		val accepting: Boolean = message == null || isError
		acceptButton.setEnabled(accepting)  
		(declineButton as Button).setEnabled(accepting)  
		acceptButton.setAlpha(if (accepting) 1f else 0.6f)  
		if (message == null) {  
			link.setVisibility(GONE)  
			return  
		}  
		link.setText(message)  
		// Error and non-error messages get two different fixed ARGB colours.
		link.setTextColor(if (isError) 0xffb42318.toInt() else 0xff0f7a4f.toInt())  
		link.setVisibility(VISIBLE)  
	}  
	fun setDistance(meters: Double?) {  
		val channelId = this.channelId as TextView
		if (meters == null) {  
			channelId.setVisibility(GONE)  
			return  
		}  
		val context = this.context as ContextThemeWrapper
		val locale = this.locale as Locale
		val distance: String
		if (meters < 1000.0) {  
			// Distances under 1 km are truncated to tens of metres: 987.6 becomes "980 m". Larger
			// ones use kilometres with one decimal, so 2,345 m becomes 2.3 km in the locale's
			// format.
			distance = "${(meters / 10).toInt() * 10} m"
		} else {  
			val format = NumberFormat.getNumberInstance(locale)
			format.setMaximumFractionDigits(1)
			format.setMinimumFractionDigits(1)
			distance = format.format(meters / 1000) + " km"
		}  
		channelId.setText(context.getString(R.string.offer_distance_eta, distance,
				Math.max(1, Math.ceil(meters * 1.35 / 500.0).toInt())))
		channelId.setVisibility(VISIBLE)  
	}  
	constructor(params: PushMessage) {  
		// Fields are filled from notification keys: title text, key and args go into context,
		// rootView and destinationText; body text, key and args go into timerText, progressBar and
		// ratingText. No views exist on objects built this way.
		context = params.getString("gcm.n.title")  
		rootView = params.getLocalizationKey("gcm.n.title")  
		val titleArgs = params.getLocalizationArgs("gcm.n.title")  
		destinationText = if (titleArgs == null) null
			else Array(titleArgs.size) { index -> titleArgs[index].toString() }  
		timerText = params.getString("gcm.n.body")  
		progressBar = params.getLocalizationKey("gcm.n.body")  
		val bodyArgs = params.getLocalizationArgs("gcm.n.body")  
		ratingText = if (bodyArgs == null) null
			else Array(bodyArgs.size) { index -> bodyArgs[index].toString() }  
		cashBadge = params.getString("gcm.n.icon")  
		val sound = params.getString("gcm.n.sound2")  
		// gcm.n.sound2 is preferred, and gcm.n.sound is used only when it is empty or null.
		productNameText = if (TextUtils.isEmpty(sound)) params.getString("gcm.n.sound") else sound  
		featuresText = params.getString("gcm.n.tag")  
		color = params.getString("gcm.n.color")  
		feeText = params.getString("gcm.n.click_action")  
		channelId = params.getString("gcm.n.android_channel_id")  
		var linkValue = params.getString("gcm.n.link_android")  
		if (TextUtils.isEmpty(linkValue)) {  
			linkValue = params.getString("gcm.n.link")  
		}  
		// gcm.n.link_android takes precedence over gcm.n.link, and a Uri is parsed only from a
		// non-empty value.
		link = if (!TextUtils.isEmpty(linkValue)) Uri.parse(linkValue) else null  
		fareText = params.getString("gcm.n.image")  
		pickupText = params.getString("gcm.n.ticker")  
		acceptButton = params.getInteger("gcm.n.notification_priority")  
		declineButton = params.getInteger("gcm.n.visibility")  
		locale = params.getInteger("gcm.n.notification_count")  
		// These reads and the ones below it discard their results; nothing from them is stored.
		params.getBoolean("gcm.n.sticky")  
		params.getBoolean("gcm.n.local_only")  
		params.getBoolean("gcm.n.default_sound")  
		params.getBoolean("gcm.n.default_vibrate_timings")  
		params.getBoolean("gcm.n.default_light_settings")  
		params.getLightSettings()  
		params.getVibrateTimings()  
		params.getEventTime()  
	}  
}
