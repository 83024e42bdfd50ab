/*
 * Exercises many top-level helpers in one Robolectric test. They cover error-code lookups, pixel
 * conversion at the xhdpi density set by the class config, hash and string builders, map and JSON
 * helpers, Result-based failure helpers, result logging, and per-sink codec lookup and sending.
 * Most assertions pack several calls into one list comparison, so a mismatch shows every value
 * side by side. The log check reads ShadowLog, so both reportFailure calls must run before it.
 */
package app.location.helpers

import codecfactory.CodecFactory
import com.google.gson.JsonObject
import events.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import webview.ErrorDetails

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xhdpi")
class PluginHelpersTest {
    @Test
    fun helpers() {
        // Enum values are ordinal + 1; name ends and message starts.
        assertEquals(listOf("INGAc", "IONAn", "LEDLo", "UNDNo", "IEDUs", "ESSAl"),
            (1..6).map { getLocationErrorName(it).takeLast(3) + getLocationErrorMessage(it).take(2) })
        // Only codes 1 to 6 have messages; 7 falls outside them and the lookup throws
        // IndexOutOfBoundsException instead of returning a default.
        assertThrows(IndexOutOfBoundsException::class.java) { getLocationErrorMessage(7) }
        val app = RuntimeEnvironment.getApplication()
        // The xhdpi qualifier gives a density of 2, so 1.5 logical pixels become 3 device pixels
        // and 3 device pixels convert back to 1.5.
        assertEquals(3f to 1.5, toDevicePixels(1.5, app) to toLogicalPixels(3f, app))
        val e = Error()
        // 3007 is 31 times 97, the hash code of "a". A null number is written as the text null,
        // and concatError places the error's own toString between its prefix and the two suffixes.
        assertEquals(listOf(3007, "i5null", "p1,2", "p${e}ms", "p1,2;", "abcde", "Error"),
            listOf(accumulateHash(0, 31, "a"), concatNumber(5, "i", null), concatTwoNumbers("p", 1, 2, ","),
                concatError("p", e, "m", "s"), "" + numberPairBuilder("p", 1, 2, ",", ";"),
                "" + stringBuilderOf("a", "b", "c", "d", "e"), simpleNameOf(e, "err")))
        assertEquals(mapOf(Int::class.java to null), handlerMapOf(Int::class.java, null))
        val source = hashMapOf(1 to 1)
        assertEquals(mapOf(1 to 1), unmodifiableCopy(source).also { source[1] = 2 })
        assertEquals(2.5, JsonObject().also { addDoubleProperty(2.5, it, "d") }["d"].asDouble, 0.0)
        // A non-null argument makes requireNull throw ClassCastException instead of returning.
        assertThrows(ClassCastException::class.java) { requireNull(1) }
        // failedResult carries the code, message and details in an ErrorDetails that serves as the
        // failure's exception.
        val f = failedResult("v", "v", "c", "m", "d").exceptionOrNull() as ErrorDetails
        assertEquals(listOf("c", "m", "d"), listOf(f.code, f.message, f.details))
        // Both helpers reject a null first argument with a NullPointerException whose message
        // names the second argument, here "v".
        for (g in listOf(::failedResult, ::checkedFailureOf))
            assertTrue(assertThrows(NullPointerException::class.java) { g(null, "v", "c", "m", "d") }.message!!.contains("v"))
        reportFailure(Result.failure(e), "t", "no")
        reportFailure(Result.success(1), "t", "ok")
        // Only the failure logs its throwable; the success logs its message with a null throwable.
        assertEquals(listOf("no" to e, "ok" to null), ShadowLog.getLogsForTag("t").map { it.msg to it.throwable })
        val codec = CodecFactory.forName("n")
        val a = EventSinkA(); val b = EventSinkB(); val c = EventSinkC(); val d = EventSinkD()
        assertEquals(List(4) { codec }, listOf(codecForSinkA("n", a, "p"), codecForSinkB("n", b, "p"),
            codecForSinkC("n", c, "p"), codecForSinkD("n", d, "p")))
        // Each sink records what it is sent; the check reads the name of the single item each one
        // got.
        sendToSinkA("a", codec, a); sendToSinkB("b", codec, b); sendToSinkC("c", codec, c); sendToSinkD("d", codec, d)
        assertEquals(listOf("a", "b", "c", "d"), listOf(a.sent, b.sent, c.sent, d.sent).map { it.single().name })
    }
}
