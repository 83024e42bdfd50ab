/*
 * Offers small top-level helpers for the location and map plugin code. They cover pixel
 * conversion, turning location error codes into names and messages, string building, single-entry
 * handler maps, failed results built from ErrorDetails, codec lookup and sending on four event
 * sink types, and error reporting. The functions share no state, so they can be called in any
 * order.
 */
package app.location.helpers

import android.content.Context
import com.google.gson.JsonObject
import com.mapbox.maps.mapbox_maps.toDevicePixels
import com.mapbox.maps.mapbox_maps.toLogicalPixels
import enums.EnumOrdinals
import handlers.TypeHandler
import webview.ErrorDetails
import webview.ErrorReporter
import codec.MessageCodec
import codecfactory.CodecFactory
import events.EventSinkA
import events.EventSinkB
import events.EventSinkC
import events.EventSinkD
import messages.EventMessage
import java.util.Collections
import kotlin.jvm.internal.Intrinsics

/**
 * Passes the Double to the Mapbox plugin's toDevicePixels extension and returns its Float.
 */
fun toDevicePixels(
  value: Double,
  context: Context,
): Float {
  return value.toDevicePixels(context)
}

/**
 * Does the opposite conversion, taking a Float and returning a Double from the plugin's
 * toLogicalPixels extension.
 */
fun toLogicalPixels(
  value: Float,
  context: Context,
): Double {
  return value.toLogicalPixels(context)
}

/**
 * The raw code is first mapped by EnumOrdinals.ordinal, and only ordinals 0 to 5 have a name; any
 * other ordinal throws IndexOutOfBoundsException.
 */
fun getLocationErrorName(locationError: Int) =
  when (EnumOrdinals.ordinal(locationError)) {
    0 -> "ACTIVITY_MISSING"
    1 -> "ERROR_WHILE_ACQUIRING_POSITION"
    2 -> "LOCATION_SERVICES_DISABLED"
    3 -> "PERMISSION_DEFINITIONS_NOT_FOUND"
    4 -> "PERMISSION_DENIED"
    5 -> "PERMISSION_REQUEST_IN_PROGRESS"
    else -> throw IndexOutOfBoundsException()
  }

/**
 * Uses the same ordinal mapping as getLocationErrorName, so an ordinal gives the matching name and
 * message pair; the two tables must be kept in the same order.
 */
fun getLocationErrorMessage(locationError: Int) =
  when (EnumOrdinals.ordinal(locationError)) {
    0 -> "Activity is missing. This might happen when running a certain function from the background that requires a UI element (e.g. requesting permissions or enabling the location services)."
    1 -> "An unexpected error occurred while trying to acquire the device's position."
    2 -> "Location services are disabled. To receive location updates the location services should be enabled."
    3 -> "No location permissions are defined in the manifest. Make sure at least ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION are defined in the manifest."
    4 -> "User denied permissions to access the device's location."
    5 -> "Already listening for location updates. If you want to restart listening please cancel other subscriptions first"
    else -> throw IndexOutOfBoundsException()
  }

/**
 * Adds the string's hashCode to the running hash and then multiplies, with Int overflow wrapping;
 * for example hash 1, multiplier 31 and "a" (hashCode 97) give (97 + 1) * 31 = 3038.
 */
fun accumulateHash(hash: Int, multiplier: Int, value: String): Int {
  return (value.hashCode() + hash) * multiplier
}

/**
 * StringBuilder appends a null suffix as the text "null", so prefix "id=", number 5 and a null
 * suffix give "id=5null".
 */
fun concatNumber(number: Int, prefix: String, suffix: String?): String {
  return StringBuilder(prefix).append(number).append(suffix).toString()
}

fun concatTwoNumbers(prefix: String, first: Int, second: Int, separator: String?): String {
  return StringBuilder(prefix).append(first).append(separator).append(second).toString()
}

/**
 * The Throwable is appended through its toString, and a null error becomes "null".
 */
fun concatError(prefix: String, error: Throwable?, middle: String?, suffix: String?): String {
  return StringBuilder(prefix).append(error).append(middle).append(suffix).toString()
}

fun simpleNameOf(error: Throwable?, paramName: String): String {
  // Throws NullPointerException naming paramName when error is null, so the !! below can't fail.
  Intrinsics.checkNotNullParameter(error, paramName)
  return error!!.javaClass.simpleName
}

fun numberPairBuilder(prefix: String, first: Int, second: Int, separator: String?, suffix: String?): StringBuilder {
  return StringBuilder(prefix).append(first).append(separator).append(second).append(suffix)
}

fun stringBuilderOf(first: String, second: String?, third: String?, fourth: String?, fifth: String?): StringBuilder {
  return StringBuilder(first).append(second).append(third).append(fourth).append(fifth)
}

/**
 * HashMap accepts a null key and a null value, so the map always holds exactly one entry, even for
 * null inputs.
 */
fun handlerMapOf(type: Class<*>?, handler: TypeHandler?): HashMap<Class<*>?, TypeHandler?> {
  val map = HashMap<Class<*>?, TypeHandler?>()
  map.put(type, handler)
  return map
}

fun <K, V> unmodifiableCopy(map: HashMap<K, V>): Map<K, V> {
  // Copies into a fresh HashMap first, so later changes to the source map don't show through; the
  // wrapper rejects writes, but the values themselves are shared.
  return Collections.unmodifiableMap(HashMap(map))
}

fun failedResult(value: String?, paramName: String, code: String, message: String?, details: String?): Result<Any?> {
  // The null check runs before the failure is built, so a null value throws NullPointerException
  // naming paramName instead of returning a Result.
  Intrinsics.checkNotNullParameter(value, paramName)
  return Result.failure(ErrorDetails(code, message, details))
}

fun codecForSinkA(name: String, sink: EventSinkA, paramName: String): MessageCodec {
  // Throws NullPointerException naming paramName if CodecFactory.forName gives null for this name.
  // The same pattern repeats for the other three sink types.
  val codec = CodecFactory.forName(name)
  Intrinsics.checkNotNullParameter(codec, paramName)
  return codec
}

fun codecForSinkB(name: String, sink: EventSinkB, paramName: String): MessageCodec {
  val codec = CodecFactory.forName(name)
  Intrinsics.checkNotNullParameter(codec, paramName)
  return codec
}

fun codecForSinkC(name: String, sink: EventSinkC, paramName: String): MessageCodec {
  val codec = CodecFactory.forName(name)
  Intrinsics.checkNotNullParameter(codec, paramName)
  return codec
}

fun codecForSinkD(name: String, sink: EventSinkD, paramName: String): MessageCodec {
  val codec = CodecFactory.forName(name)
  Intrinsics.checkNotNullParameter(codec, paramName)
  return codec
}

// Builds a failed result that is not used further.
fun failureOf(error: ErrorDetails) {
  Result.failure<Any?>(error)
}

fun addDoubleProperty(value: Double, json: JsonObject, key: String?) {
  // Gson stores the Double as a number property and replaces any existing property under the same
  // key.
  json.addProperty(key, value)
}

// Throws unless the value is null.
fun requireNull(value: Any?) {
  // Any non-null value, whatever its type, leads to ClassCastException.
  if (value != null) {
    throw ClassCastException()
  }
}

fun failureOfError(code: String, message: String?, details: String?) {
  Result.failure<Any?>(ErrorDetails(code, message, details))
}

fun checkedFailureOf(value: String?, paramName: String, code: String, message: String?, details: String?) {
  // A null value throws NullPointerException naming paramName before any ErrorDetails is
  // constructed.
  Intrinsics.checkNotNullParameter(value, paramName)
  Result.failure<Any?>(ErrorDetails(code, message, details))
}

fun sendToSinkA(name: String, codec: MessageCodec, sink: EventSinkA) {
  // Wraps the name and codec in one EventMessage and hands it to the sink; the other three sink
  // types work the same way.
  sink.send(EventMessage(name, codec))
}

fun sendToSinkB(name: String, codec: MessageCodec, sink: EventSinkB) {
  sink.send(EventMessage(name, codec))
}

fun sendToSinkC(name: String, codec: MessageCodec, sink: EventSinkC) {
  sink.send(EventMessage(name, codec))
}

fun sendToSinkD(name: String, codec: MessageCodec, sink: EventSinkD) {
  sink.send(EventMessage(name, codec))
}

fun reportFailure(result: Result<Any?>, tag: String, message: Any?) {
  // exceptionOrNull gives the failure's Throwable, or null for a success, so the reporter may get
  // a null cause.
  ErrorReporter.report(tag, message, result.exceptionOrNull())
}
