/*
 * Checks that ValidatedValue runs its checks in order and keeps the first failure, then resolves
 * by mode. SILENT returns null without logging, LOG returns null and logs under tag g, and STRICT
 * throws ValidationError. A chain with no failure returns the value itself.
 */
package app.validation

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ValidatedValueTest {
    private val logger = object : Logger {}
    /**
     * 5 is positive but not even, and the "small" check would throw if run, so each chain stops at
     * the "even" failure.
     */
    private fun checked(mode: VerificationMode) = ValidatedValue(5, mode, logger)
        .validate("positive") { it as Int > 0 }
        .validate("even") { it as Int % 2 == 0 }
        .validate("small") { error("not evaluated") }

    @Test
    fun firstFailureKept() {
        assertEquals(5, ValidatedValue(5, VerificationMode.STRICT, logger).validate("positive") { it as Int > 0 }.resolve())
        assertNull(checked(VerificationMode.SILENT).resolve())
        assertTrue(ShadowLog.getLogsForTag("g").isEmpty())
        assertNull(checked(VerificationMode.LOG).resolve())
        assertEquals("even value: 5", ShadowLog.getLogsForTag("g").single().msg)
        val strict = checked(VerificationMode.STRICT)
        val error = assertThrows(ValidationError::class.java) { strict.resolve() }
        assertEquals("even value: 5", error.message)
        // A second resolve throws the same error instance, so the failure is kept rather than
        // rebuilt.
        assertSame(error, assertThrows(ValidationError::class.java) { strict.resolve() })
    }
}
